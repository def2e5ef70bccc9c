/*
 * Builds the account settings screen and handles language changes. onViewCreated reads a snapshot
 * of the current user, derives display values into an AccountInfo, formats most of them into one
 * string resource rendered as HTML, and shows the current language underlined. A
 * CustomLanguagePicker is embedded as a child fragment in a hidden list that tapping the language
 * label toggles. Its choice returns to onLanguageSelected, which stores the language, applies the
 * locale and restarts MainActivity.
 */
package com.evnevo.saferweb.ui.settings.statistics

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.text.HtmlCompat
import com.evnevo.saferweb.R
import app.binding.FragmentSettingsAccountBinding
import com.evnevo.saferweb.managers.LocaleManager
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.settings.account.AccountInfo
import com.evnevo.saferweb.ui.settings.account.AccountViewModel
import com.evnevo.saferweb.ui.settings.account.CustomLanguagePicker
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.launchInScope
import com.evnevo.saferweb.utils.viewBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettingsAccount : BaseFragment(R.layout.fragment_settings_account),
    CustomLanguagePicker.LanguageSelectionListener {

    /**
     * The title string is read lazily on the first toolbar request, when the activity is attached,
     * rather than at construction.
     */
    private val toolbarState by lazy {
        TitledToolbar(
            requireActivity().getString(R.string.settings_account_toolbar_title)
        )
    }

    val accountViewModel: AccountViewModel by viewModel()
    val privacyFiltersViewModel: PrivacyFiltersViewModel by activityViewModel()
    private val binding by viewBinding(FragmentSettingsAccountBinding::bind)
    private val localRepository by inject<StoreMarker>()

    override fun getToolbarConfig(): ToolbarState = toolbarState

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, privacyFiltersViewModel)

        // This is null when the fragment has no context, and every text below then falls back to
        // an empty string.
        val accountInfo =
            context?.let { context ->
                val user = accountViewModel.userManager.userInfoFlow.value
                val subscription = user.accountSubscription
                val endDate = subscription?.endTime ?: 0
                // endTime is in seconds and is scaled to milliseconds before it is compared with
                // the clock. A missing subscription gives 0, which is never active and yields an
                // empty date.
                val isActive = endDate * 1000 > System.currentTimeMillis()

                val formattedDate = if (endDate != 0L) {
                    val dateFormat =
                        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    dateFormat.format(Date(endDate * 1000)) // Convert seconds to milliseconds
                } else {
                    ""
                }
                // The arguments are positional. A name equal to "User" is shown as empty, an empty
                // plan name falls back to the basic protection label, and the status is the active
                // label or empty.
                AccountInfo(
                    user.user?.fullName.takeIf { !it.isNullOrEmpty() && it != "User" } ?: "",
                    user.user?.email ?: "",
                    context.getString(R.string.reason_safer_web),
                    subscription?.planName.takeIf { !it.isNullOrEmpty() }
                        ?: context.getString(R.string.lbl_basic_protection),
                        if (isActive) context.getString(R.string.settings_account_active)
                        else "",
                    formattedDate,
                        SpannableString(Locale(LocaleManager.currentLanguage.value).displayLanguage).apply {
                            // The underline spans the whole display name of the current language
                            // code, which is named in the device's default locale.
                            setSpan(UnderlineSpan(), 0, length, 0)
                        }

                )

            }


        val formattedInfo = getString(
            R.string.settings_account_info,
            accountInfo?.name.orEmpty(),
            accountInfo?.email.orEmpty(),
            accountInfo?.productName.orEmpty(),
            accountInfo?.packageName.orEmpty(),
            accountInfo?.subscriptionStatus.orEmpty(),
            accountInfo?.expirationDate.orEmpty()
        )
        // The formatted string is parsed as HTML, so any markup in the resource text is rendered
        // rather than shown literally.
        binding.textInfo.text =
            HtmlCompat.fromHtml(formattedInfo, HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.tvCurrentLang.text = accountInfo?.selectedLanguage ?: ""
        // The language list starts hidden, and the label's click handler below flips it between
        // GONE and VISIBLE.
        binding.llLang.visibility = View.GONE
        // The picker's rows (English, Hebrew) fill the language list; a choice comes back to
        // onLanguageSelected.
        childFragmentManager.beginTransaction()
            .replace(R.id.llLang, CustomLanguagePicker().also { it.hostFragment = this }).commit()
        binding.tvCurrentLang.setOnClickListener {
            binding.llLang.visibility =
                if (binding.llLang.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    override fun onLanguageSelected(language: String) {
        // Picking the language already in use returns at once, so no restart happens.
        if (language == LocaleManager.currentLanguage.value) return
        launchInScope {
            // The language is set in memory and persisted before applyLocale runs. The restart
            // comes last, so MainActivity is rebuilt after the locale change.
            LocaleManager.currentLanguage.value = language
            localRepository.setSelectedLanguage(language)
            context?.let {
                LocaleManager.applyLocale(it)
            }
            activity?.apply {
                val intent = Intent(this, MainActivity::class.java)
                // These flags clear the existing task and start MainActivity as a fresh root. The
                // zero transitions before and after finish suppress animation, so the swap appears
                // instant.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            }
        }
    }
}
