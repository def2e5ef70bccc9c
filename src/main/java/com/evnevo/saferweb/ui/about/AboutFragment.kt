package com.evnevo.saferweb.ui.about

import android.os.Bundle
import android.view.View
import com.evnevo.saferweb.R
import app.binding.FragmentAboutBinding
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.welcome.WelcomeViewModel
import com.evnevo.saferweb.utils.BaseFragment
import extensions.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class AboutFragment : BaseFragment(R.layout.fragment_about) {

    private val screenName = "safer_web_about"
    private val analyticsName = "safer_web_about"
    private val binding by viewBinding(FragmentAboutBinding::bind)
    private val viewModel: WelcomeViewModel by viewModel()
    /**
     * Lazy so requireActivity() runs only once the toolbar config is first asked for, when the
     * fragment is attached; calling it earlier would throw.
     */
    private val toolbarState: ToolbarState by lazy {
        TitledToolbar(requireActivity().getString(R.string.about_title))
    }

    override fun getScreenName(): String = screenName
    override fun getToolbarConfig(): ToolbarState = toolbarState

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        // Each icon or text opens one fixed URL from Constants; the mapping is one listener per
        // view.
        with(binding) {
            imageLinkedin.setOnClickListener { openLink(Constants.LINKEDIN_URL) }
            imageFacebook.setOnClickListener { openLink(Constants.FACEBOOK_URL) }
            imageBlog.setOnClickListener { openLink(Constants.BLOG_URL) }
            imageTwitter.setOnClickListener { openLink(Constants.TWITTER_URL) }
            textContactUs.setOnClickListener { openLink(Constants.SUPPORT_URL) }
            textTermsOfUse.setOnClickListener { openLink(Constants.TERMS_OF_USE_URL) }
            textPrivacyPolicy.setOnClickListener { openLink(Constants.PRIVACY_POLICY_URL) }
        }
    }
}
