package com.evnevo.saferweb.ui.main

import android.net.VpnService
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.ActivityMainBinding
import com.evnevo.saferweb.managers.LocaleManager
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.ui.custom.DefaultToolbar
import com.evnevo.saferweb.ui.custom.NoToolbar
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.vpn.DNSFilterService
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.koin.android.ext.android.inject

/**
 * The one activity: the app's toolbar above the navigation host of the start-up and account screens.
 */
class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding

    private val sessionManager: SessionManager by inject()

    private val protectionEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** Protection (the DNS filter) switched on (true) or off (false) from this activity. */
    val activityEvents: SharedFlow<Boolean> = protectionEvents.asSharedFlow()

    /** The system's VPN consent dialog; the filter starts once the user allows it. */
    private val vpnConsent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) startFilter() else protectionEvents.tryEmit(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleManager.applyLocale(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            val navHost = NavHostFragment.create(R.navigation.nav_app_graph)
            supportFragmentManager.commit {
                replace(binding.navHostFragment.id, navHost)
                setPrimaryNavigationFragment(navHost)
            }
        }
    }

    private val navController
        get() = (supportFragmentManager.findFragmentById(binding.navHostFragment.id) as NavHostFragment).navController

    /**
     * The start-up routing: MainViewModel's result (collected by SplashFragment) opens its screen in
     * place of the splash, or shows the failure message on it.
     */
    fun onStartupAction(action: MainAction) {
        val destination = when (action) {
            is LoginScreenAction -> R.id.signInFragment
            is WelcomeScreenAction -> R.id.welcomeFragment
            is MainScreenAction -> R.id.hostFragment
            is SubscriptionBaseAction -> R.id.subscriptionBaseWelcomeFragment
            is FailedState -> {
                Snackbar.make(binding.root, action.messageRes, Snackbar.LENGTH_INDEFINITE).show()
                return
            }
            else -> return
        }
        navController.navigate(destination, null, NavOptions.Builder().setPopUpTo(R.id.splashFragment, true).build())
        (action as? LoginScreenAction)?.messageRes?.let {
            Snackbar.make(binding.root, it, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Shows the toolbar as the screen's state asks: none, the default one (menu button, logo and
     * the user's name in titleText), or a titled one with a back button.
     */
    fun updateToolbar(
        toolbarState: ToolbarState,
        onNavigateBack: () -> Unit = {},
        menuClickAction: (() -> Unit)? = null,
        titleText: String? = null,
    ) {
        val toolbar = binding.textSignUpTitle
        toolbar.visibility = if (toolbarState is NoToolbar) View.GONE else View.VISIBLE
        toolbar.binding.imageBack.visibility = if (toolbarState is TitledToolbar) View.VISIBLE else View.GONE
        toolbar.binding.imageBack.setOnClickListener { onNavigateBack() }
        toolbar.binding.imageLeftMenu.visibility = if (menuClickAction != null) View.VISIBLE else View.GONE
        toolbar.binding.imageLeftMenu.setOnClickListener { menuClickAction?.invoke() }
        toolbar.binding.imageTitle.visibility = if (toolbarState is DefaultToolbar) View.VISIBLE else View.GONE
        toolbar.binding.textTitle.text =
            titleText?.takeIf { it.isNotEmpty() } ?: (toolbarState as? TitledToolbar)?.title.orEmpty()
    }

    fun showToolbar(toolbarState: ToolbarState, backPressedAction: () -> Unit) =
        updateToolbar(toolbarState, backPressedAction)

    /** Forgets the signed-in user's info and settings held in memory (the store is cleared apart). */
    fun clearSession() {
        val session = sessionManager as SessionManagerImpl
        session.userInfoState.value = null
        session.userConfigState.value = UserConfig()
    }

    /** Asks for the VPN consent when it is not given yet, then starts the DNS filter. */
    fun connect() {
        val consent = VpnService.prepare(this)
        if (consent != null) vpnConsent.launch(consent) else startFilter()
    }

    private fun startFilter() {
        DNSFilterService.startForegroundServiceOnMainThread(this, "com.evnevo.saferweb.start")
        protectionEvents.tryEmit(true)
    }

    fun disconnect() {
        DNSFilterService.startForegroundServiceOnMainThread(this, "com.evnevo.saferweb.stop")
        protectionEvents.tryEmit(false)
    }
}
