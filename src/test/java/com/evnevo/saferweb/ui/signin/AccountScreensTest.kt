/*
 * Walks the account screens of MainActivity under Robolectric: the welcome and its terms box, the
 * subscription welcome with its basic-user path, the sign-in and sign-up forms, and sign-out from
 * HostFragment's menu. Each test checks the destination, the errors shown, the pages opened and
 * what the local store keeps. start launches the activity into the lateinit field every helper
 * reads, so no helper may run before it. Views are looked up in the current screen's root view, so
 * after each navigation they come from the new fragment; click and type call standIn.idle so the
 * screen has reacted before the next assertion. Tests that need sign-in go through openSignIn,
 * which accepts the terms first.
 */
package com.evnevo.saferweb.ui.signin

import android.app.Application
import android.text.InputType
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.repo.local.PreferenceKeys
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration

/**
 * The account screens (welcome, subscription welcome, sign in, sign up, and sign out from the host's
 * menu) in MainActivity as the app starts them, against stubs/server.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccountScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule val standIn = StandInApp(clock = Duration.ofMillis(20))
    /**
     * Assigned only by start; every helper below reads it.
     */
    private lateinit var activity: MainActivity

    private fun destination() = standIn.destination(activity)

    /** Starts the app and waits for the start-up to route away from the splash. */
    private fun start(): MainActivity {
        activity = standIn.launch()
        standIn.runUntil { destination() != R.id.splashFragment }
        return activity
    }

    /**
     * The !! fails when no fragment is current.
     */
    private fun screen() = standIn.screen(activity)!!

    /**
     * T is unchecked; the caller's type must match the view found or the cast fails where it is
     * used.
     */
    private fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        standIn.idle()
    }

    /**
     * idle after setText so any reaction to the new text is done before the test reads the error
     * views.
     */
    private fun type(id: Int, text: String) {
        view<EditText>(id).setText(text)
        standIn.idle()
    }

    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Searched in the whole activity, since the Snackbar is not part of the fragment's view; null
     * when none is shown.
     */
    private fun snackbar(): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** The address of the page the screen opened last. */
    private fun opened(): String = shadowOf(activity).nextStartedActivity.data.toString()

    /** A link of the strings with the user id put in, as the screens open it. */
    private fun link(id: Int) =
        app.getString(id).replace("{ruserid}", (GlobalContext.get().get<SessionManager>() as SessionManagerImpl).userId)

    /** The app starts on the subscription welcome (a new device whose terms were accepted) and opens sign-in. */
    private fun openSignIn() {
        // With the terms already accepted, the start-up routes to the subscription welcome, which
        // holds btnSignIn.
        runBlocking { standIn.store().acceptTermsAndPrivacyPolicy(true) }
        start()
        click(R.id.btnSignIn)
        assertEquals(R.id.signInFragment, destination())
    }

    /** A paid user of the server signs in through the form (with this device's id) and reaches the host; its ids. */
    private fun signInWithTheForm(): JsonObject {
        // Creates a paid user on the server; the returned JSON holds its ids, and userId is read
        // by callers.
        val user = standIn.admin("/admin/users", """{"email":"ann@example.org","password":"secret-pw","plan":"paid"}""")
        openSignIn()
        type(R.id.inputEmail, "ann@example.org")
        type(R.id.inputPassword, "secret-pw")
        click(R.id.buttonSignIn)
        // The sign-in result arrives asynchronously, so the host is waited for.
        standIn.runUntil { destination() == R.id.hostFragment }
        return user
    }

    @Test
    fun theWelcomeOpensItsLinksStartsOnlyWithTheTermsAcceptedAndBackClosesTheApp() = runBlocking {
        start()
        assertEquals(R.id.welcomeFragment, destination())
        val title = view<TextView>(R.id.tvTermsConditionsAndPrivacyPolicy)
        // The first two ClickableSpans of the title are taken as the terms link and the privacy
        // link, in that order.
        val (terms, privacy) = (title.text as Spanned).getSpans(0, title.text.length, ClickableSpan::class.java)
        terms.onClick(title)
        assertEquals(link(R.string.about_link_terms), opened())
        privacy.onClick(title)
        assertEquals(link(R.string.about_link_privacy), opened())

        // without the box checked: its event and the error, no more
        click(R.id.btnStart)
        assertTrue(shown(R.id.textError))
        assertEquals(R.id.welcomeFragment, destination())
        assertFalse(standIn.store().isAcceptedTermsAndPrivacyPolicy())
        // The event is matched on its JSON text containing start_button.
        standIn.runUntil { standIn.events().any { "start_button" in it.toString() } }

        activity.onBackPressedDispatcher.onBackPressed()
        // Back on the welcome finishes the activity; it is not destroyed, so the same screen is
        // used below.
        assertTrue(activity.isFinishing)

        // Checks the box directly instead of clicking it.
        view<CheckBox>(R.id.cbTermsConditionsAndPrivacyPolicy).isChecked = true
        click(R.id.btnStart)
        assertEquals(R.id.subscriptionBaseWelcomeFragment, destination())
        // The stored acceptance is awaited with runUntil, while the navigation is asserted at
        // once.
        standIn.runUntil { runBlocking { standIn.store().isAcceptedTermsAndPrivacyPolicy() } }
    }

    @Test
    fun continueAsBasicUserRegistersTheDeviceAndOpensTheMainScreen() = runBlocking {
        standIn.store().acceptTermsAndPrivacyPolicy(true)
        start()
        assertEquals(R.id.subscriptionBaseWelcomeFragment, destination())
        // no account stored on this device
        standIn.store().signOutUser()

        click(R.id.btnContinueBasic)
        standIn.runUntil { destination() == R.id.hostFragment }
        assertTrue(standIn.store().isBasicUser())
        assertTrue(standIn.store().getAuthToken()!!.isNotEmpty())
        // A non-empty account id in the stored user info shows the registration's result was
        // saved.
        assertTrue(standIn.store().getDataFlow().first()?.account?.id!!.isNotEmpty())
    }

    @Test
    fun continueAsBasicUserShowsTheFailureAndSignInOpensSignIn() = runBlocking {
        standIn.store().acceptTermsAndPrivacyPolicy(true)
        start()
        standIn.store().signOutUser()
        // After online(false), the failure awaited below is the network_problem Snackbar.
        standIn.online(false)

        click(R.id.btnContinueBasic)
        standIn.runUntil { snackbar() == app.getString(R.string.network_problem) }
        assertEquals(R.id.subscriptionBaseWelcomeFragment, destination())
        // After the failure, the button is enabled again and the progress hidden, so the user can
        // retry.
        assertTrue(view<View>(R.id.btnContinueBasic).isEnabled)
        assertFalse(shown(R.id.progress))

        click(R.id.btnSignIn)
        assertEquals(R.id.signInFragment, destination())
    }

    @Test
    fun aRightPairStoresTheTokensAndOpensTheMainScreen() = runBlocking {
        val user = signInWithTheForm()
        assertEquals(user.get("userId").asString, standIn.store().getDataFlow().first()?.user?.id)
        // The token's second dot-separated part, decoded with the basic Base64 decoder, must
        // contain the user id.
        val payload = standIn.store().getAuthToken()!!.split(".")[1]
        assertTrue(String(java.util.Base64.getDecoder().decode(payload)).contains(user.get("userId").asString))
        assertTrue(standIn.store().dataStore.data.first()[PreferenceKeys.refreshTokenKey]!!.isNotEmpty())
        assertFalse(standIn.store().isBasicUser())
    }

    @Test
    fun theSignInFormChecksItsFieldsAndShowsEachFailure() = runBlocking {
        standIn.admin("/admin/users", """{"email":"ann@example.org","password":"secret-pw","plan":"paid"}""")
        openSignIn()
        // untouched fields pass the checks as empty: both errors
        click(R.id.buttonSignIn)
        assertTrue(shown(R.id.textEmailError) && shown(R.id.textPasswordError))

        type(R.id.inputEmail, "ann@")
        // Seven characters next to "ann@" both show errors; below, eight characters and a full
        // address clear both.
        type(R.id.inputPassword, "1234567")
        assertTrue(shown(R.id.textEmailError) && shown(R.id.textPasswordError))
        // invalid fields send nothing
        click(R.id.buttonSignIn)
        // Neither loading nor a server error appears, so invalid fields send no request.
        assertFalse(shown(R.id.imageLoading) || shown(R.id.textError))

        type(R.id.inputEmail, "ann@example.org")
        type(R.id.inputPassword, "12345678")
        assertFalse(shown(R.id.textEmailError) || shown(R.id.textPasswordError))
        // a field that loses its focus shows its error at once
        val email = view<EditText>(R.id.inputEmail)
        email.setText("ann@")
        // Calls the focus listener directly with hasFocus false, as if the field lost focus.
        email.onFocusChangeListener.onFocusChange(email, false)
        assertTrue(shown(R.id.textEmailError))
        type(R.id.inputEmail, "ann@example.org")
        // The password is now "12345678", not the server's "secret-pw", so the server refuses with
        // error_sign_in_failed.
        click(R.id.buttonSignIn)
        standIn.runUntil { shown(R.id.textError) }
        assertEquals(app.getString(R.string.error_sign_in_failed), text(R.id.textError))

        standIn.online(false)
        click(R.id.buttonSignIn)
        standIn.runUntil { text(R.id.textError) == app.getString(R.string.network_problem) }
        assertEquals(R.id.signInFragment, destination())
    }

    @Test
    fun theSignInLinksOpenTheirPagesWithTheUserIdPutIn() = runBlocking {
        openSignIn()
        click(R.id.textForgotPassword)
        assertEquals(link(R.string.forgot_password_link), opened())
        click(R.id.textContactSupport)
        assertEquals(link(R.string.contact_support_link_sign_in), opened())

        click(R.id.textSignUp)
        val info = standIn.store().getDataFlow().first()!!
        // The sign-up link is filled with the user, account and subscription ids from the stored
        // user info.
        val signUp = String.format(link(R.string.sign_up_link), info.user?.id, info.account?.id, info.accountSubscription?.subscriptionId)
        // peekNextStartedActivity leaves the intent in place, so opened can still read it.
        standIn.runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(signUp, opened())
        // Guards against an id missing from the user info, which String.format would write as
        // "null".
        assertFalse(signUp.contains("null"))
    }

    @Test
    fun theSignUpFormChecksItsFieldsSubmitsAndOpensTheMainScreen() = runBlocking {
        openSignIn()
        // The sign-up form reuses the sign-in layout's ids: buttonSignIn takes the sign-up label
        // and inputPassword becomes the e-mail field.
        click(R.id.textSignUpTitle)
        assertEquals(R.id.signUpFragment, destination())
        assertEquals(app.getString(R.string.sign_up_button), text(R.id.buttonSignIn))
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, view<EditText>(R.id.inputPassword).inputType)
        click(R.id.textContactSupport)
        assertEquals(link(R.string.contact_support_link_sign_up), opened())

        type(R.id.inputEmail, "Ann")
        type(R.id.inputPassword, "not an address")
        assertTrue(shown(R.id.textPasswordError))
        // On this form inputEmail holds the user name and inputPassword the address, so the
        // address error shows under textPasswordError.
        assertEquals(app.getString(R.string.sign_up_email_error), text(R.id.textPasswordError))
        click(R.id.buttonSignIn)
        assertFalse(shown(R.id.imageLoading))

        type(R.id.inputPassword, "ann@example.org")
        click(R.id.buttonSignIn)
        standIn.runUntil { destination() == R.id.hostFragment }
        assertTrue(standIn.store().getAuthToken()!!.isNotEmpty())
    }

    @Test
    fun theSignUpFormShowsTheServersRefusalsAndSignInGoesBack() = runBlocking {
        openSignIn()
        click(R.id.textSignUpTitle)
        // empty fields: both errors
        click(R.id.buttonSignIn)
        assertTrue(shown(R.id.textEmailError) && shown(R.id.textPasswordError))
        assertEquals(app.getString(R.string.sign_up_username_error), text(R.id.textEmailError))

        type(R.id.inputEmail, "Ann")
        type(R.id.inputPassword, "ann@example.org")
        // this device's account has an e-mail: the user exists
        val deviceId = standIn.store().getDeviceId()
        // The server account with an e-mail and this device's id makes the sign-up fail with
        // sign_up_failed.
        standIn.admin("/admin/users", """{"email":"ann@example.org","password":"pw","deviceId":"$deviceId"}""")
        click(R.id.buttonSignIn)
        standIn.runUntil { shown(R.id.textError) }
        assertEquals(app.getString(R.string.sign_up_failed), text(R.id.textError))
        // its plan was used up
        standIn.admin("/admin/users", """{"deviceId":"$deviceId","plan":"trial","expired":true}""")
        click(R.id.buttonSignIn)
        standIn.runUntil { text(R.id.textError) == app.getString(R.string.plan_already_used) }

        click(R.id.textSignUp)
        assertEquals(R.id.signInFragment, destination())
        // Back on sign-in, the shared button shows the sign-in label again.
        assertEquals(app.getString(R.string.layout_sign_in), text(R.id.buttonSignIn))
    }

    @Test
    fun signOutFromTheMenuClearsTheSessionAndTheDeviceGoesOnAsABasicUser() = runBlocking {
        signInWithTheForm()

        val host = screen() as HostFragment
        // A RoboMenuItem with the sign-out id is passed straight to the host's menu handler.
        host.onMenuItemClick(RoboMenuItem(R.id.action_sign_out))
        standIn.idle()
        assertEquals(R.id.subscriptionBaseWelcomeFragment, destination())
        // The store's user info is cleared asynchronously, so it is awaited; the token then reads
        // as an empty string.
        standIn.runUntil { runBlocking { standIn.store().getDataFlow().first() } == null }
        assertEquals("", standIn.store().getAuthToken())
        assertNull((GlobalContext.get().get<SessionManager>() as SessionManagerImpl).userInfoState.value)

        // the device's own account is still there: it goes on as a basic user, and so does the next start
        click(R.id.btnContinueBasic)
        standIn.runUntil { destination() == R.id.hostFragment }
        assertTrue(standIn.store().isBasicUser())
        // A second start routes straight to the host because the device is stored as a basic user.
        start()
        assertEquals(R.id.hostFragment, destination())
    }
}
