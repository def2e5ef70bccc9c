/*
 * Handles a click by switching on actionId and casting target and extra to the types that branch
 * needs, so a mismatched pairing fails with a ClassCastException. Ids 0 to 3 serve a custom
 * switch, a premium banner, the status tab of a host fragment and a blocked-category item switch,
 * and any other id is treated as a language pick. Only the custom switch branch does asynchronous
 * work, through a coroutine scope cached on the view's tag.
 */
package com.evnevo.saferweb.ui.custom

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evnevo.saferweb.R
import com.evnevo.saferweb.ui.host.FabColor
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.privacyfilters.ManageItemAdapter
import com.evnevo.saferweb.ui.settings.account.CustomLanguagePicker
import com.evnevo.saferweb.ui.settings.statistics.SettingsAccount
import com.evnevo.saferweb.utils.ViewCoroutineScope
import com.evnevo.saferweb.utils.refreshMenuEnabledState

import model.BlockedCategoryItem

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * View.OnClickListener that knows which button/action to do.
 */
class ClickActionListener(@JvmField val actionId: Int, @JvmField val target: Any?, @JvmField val extra: Any?) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(actionId){
            0 -> // CustomSwitch
            {
                val customSwitch:CustomSwitch = this.target as CustomSwitch
                val clickListener:View.OnClickListener = extra as View.OnClickListener
                // Clicks are blocked and both progress views shown before the work starts, and
                // nothing in this branch restores them.
                customSwitch.binding.toggle.isClickable = false
                customSwitch.binding.progress.visibility = View.VISIBLE
                customSwitch.progressIndicator.visibility = View.VISIBLE
                // Reuse the scope stored on the view, or create one tied to its attach state
                var scope: CoroutineScope? = customSwitch.getTag(R.string.view_coroutine_scope) as? CoroutineScope
                // With no cached scope, an attached switch registers the new scope as its
                // attach-state listener and caches it under the tag. A detached switch instead
                // gets the new scope's job cancelled at once, and nothing is cached.
                if (scope == null) {
                    val viewScope = ViewCoroutineScope()
                    scope = viewScope
                    if (customSwitch.isAttachedToWindow) {
                        customSwitch.addOnAttachStateChangeListener(viewScope)
                        customSwitch.setTag(R.string.view_coroutine_scope, scope)
                    } else {
                        // A scope without a Job cannot be cancelled, so this case throws an
                        // IllegalStateException.
                        val job = viewScope.coroutineContext[Job]
                            ?: throw IllegalStateException("Scope cannot be cancelled because it does not have a job: $scope")
                        job.cancel(null)
                    }
                }
                // The wrapped listener runs on the IO dispatcher, not the main thread, and
                // receives the switch itself as its view.
                scope.launch(Dispatchers.IO) {
                    clickListener.onClick(customSwitch)
                }
            }
            1 -> // PremiumBanner
            {
                val banner:PremiumBannerView = this.target as PremiumBannerView
                val callback:(() -> Unit)? = this.extra as (() -> Unit)?
                banner.visibility = View.GONE
                callback?.invoke()
            }
            2 -> // StatusBar
            {
                val hostFragment:HostFragment = target as HostFragment
                val navHost: Ref.ObjectRef<Any> = extra as Ref.ObjectRef<Any>
                // Marking HOME selected and sending the navigation bar event happen on every
                // click, whether or not the graph is already loaded.
                hostFragment.selectedTab = "HOME"
                hostFragment.sendUiEvent(null, "safer_web_navigation_bar", "status_tab_button", null)
                val bottomNav: BottomNavigationView = hostFragment.binding.bottomNav
                bottomNav.refreshMenuEnabledState()
                // This guard makes sure the nav graph host is created and attached only while
                // another tab is shown (the bar clears navGraphLoaded).
                if (!hostFragment.navGraphLoaded) {
                    hostFragment.navGraphLoaded = true
                    hostFragment.viewModel.navGraphId = R.navigation.nav_main_graph
                    val navHostFragment: NavHostFragment = NavHostFragment.create(hostFragment.viewModel.navGraphId)
                    // Writing the created host into the shared ObjectRef lets the caller holding
                    // that ref reach it later.
                    navHost.element = navHostFragment
                    hostFragment.attachNavHost(navHostFragment)
                }
                val fabIcon: ImageView = hostFragment.binding.fabIcon
                val context: Context = hostFragment.requireContext()
                val fabColor: FabColor = hostFragment.viewModel.fabColor()
                // The FAB icon is tinted with the color resource named by the view model's current
                // FabColor, resolved against the fragment's context.
                fabIcon.setColorFilter(ContextCompat.getColor(context, fabColor.color))
            }
            3 -> // ManageItem switch
            {
                val item:BlockedCategoryItem = target as BlockedCategoryItem
                val listAdapter:ManageItemAdapter = this.extra as ManageItemAdapter
                // The state is read from the clicked view, which must be a SwitchMaterial. The
                // item is updated first, and then the adapter callback gets its id and the new
                // state.
                val checked: Boolean = (view as SwitchMaterial).isChecked
                item.checked = checked
                listAdapter.onItemChecked.invoke(item.id, checked)
            }

            else -> {
                // This branch is reached for every actionId other than 0 to 3, and extra must be
                // the locale String.
                val picker:CustomLanguagePicker = this.target as CustomLanguagePicker
                val locale:String = this.extra as String
                val listener = picker.listener
                // A non-null listener must be a SettingsAccount, while a null one is only logged.
                if (listener != null) {
                    (listener as SettingsAccount).onLanguageSelected(locale)
                } else {
                    Log.e("TAG", "mListener is null, see attachment")
                }
                // The picker is dismissed whether or not a listener received the locale.
                picker.dismiss()
            }
        }
    }

}
