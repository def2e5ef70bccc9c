/*
 * Shows the about screen. It gives BaseFragment a titled toolbar through getToolbarConfig and
 * passes the view and the Koin-provided WelcomeViewModel to setupView. It then gives each of seven
 * views its own AboutLinkClickListener, which gets this fragment and a different index from 0 to
 * 6.
 */
package com.evnevo.saferweb.ui.about

import android.os.Bundle
import android.view.View
import com.evnevo.saferweb.R
import app.binding.FragmentAboutBinding
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.welcome.WelcomeViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class AboutFragment : BaseFragment(R.layout.fragment_about) {

    override val screenName = "safer_web_about"
    val analyticsName = "safer_web_about"
    private val binding by viewBinding(FragmentAboutBinding::bind)
    val viewModel: WelcomeViewModel by viewModel()
    /**
     * Built lazily because requireActivity throws until the fragment is attached. The title is
     * looked up on the first getToolbarConfig call, and that same instance is returned afterwards.
     */
    private val toolbarState: ToolbarState by lazy {
        TitledToolbar(requireActivity().getString(R.string.about_title))
    }

    override fun getToolbarConfig(): ToolbarState = toolbarState

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        // Each icon or text opens its link with AboutLinkClickListener; the mapping is one listener per
        // view.
        with(binding) {
            // The index is the only argument that differs between these listeners, so reordering
            // or renumbering these lines changes what each view hands to its listener.
            imageLinkedin.setOnClickListener (AboutLinkClickListener(this@AboutFragment, 0))
            imageFacebook.setOnClickListener (AboutLinkClickListener(this@AboutFragment, 1))
            imageBlog.setOnClickListener (AboutLinkClickListener(this@AboutFragment, 2))
            imageTwitter.setOnClickListener (AboutLinkClickListener(this@AboutFragment, 3))
            textContactUs.setOnClickListener (AboutLinkClickListener(this@AboutFragment, 4))
            textTermsOfUse.setOnClickListener (AboutLinkClickListener(this@AboutFragment, 5))
            textPrivacyPolicy.setOnClickListener (AboutLinkClickListener(this@AboutFragment, 6))
        }
    }
}
