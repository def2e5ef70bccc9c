/*
 * Shows an animated splash image and forwards each startup event from the fragment-scoped main
 * view model to the hosting MainActivity, collecting only while the fragment is at least started.
 */
package com.evnevo.saferweb.ui.splash

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentSplashBinding
import com.evnevo.saferweb.ui.custom.NoToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.main.MainViewModel
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.viewBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlinx.coroutines.launch

class SplashFragment : BaseFragment(R.layout.fragment_splash) {
    override val screenName = "safer_web_splash"
    override fun getToolbarConfig(): ToolbarState = NoToolbar.INSTANCE
    private val mainViewModel: MainViewModel by viewModel()
    /**
     * Resolved from the activity's scope, so it is the same instance any fragment of that activity
     * would get.
     */
    private val privacyFiltersViewModel: PrivacyFiltersViewModel by activityViewModel()

    private val binding by viewBinding(FragmentSplashBinding::bind)

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the animation reloads whenever the screen returns to the
        // foreground.
        Glide.with(this)
            .load(R.raw.splash_anim)
            .into(binding.image)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, mainViewModel)
        lifecycleScope.launch {
            // Collection is cancelled when the fragment stops and restarted on the next start, so
            // no event is handled while the screen is hidden.
            lifecycle.repeatOnLifecycle (Lifecycle.State.STARTED) {
                mainViewModel.events.collect {
                    (requireActivity() as MainActivity).onStartupAction(it)
                }
            }
        }
    }
}
