/*
 * Base for fragments that adds premium gating, toolbar wiring, an impression event and two dialog
 * helpers. For an inactive user, a gated action is replaced by DialogUnlockPremium. Subclasses opt
 * in to toolbar behaviour by overriding getToolbarConfig, getToolbarAction and screenName, which
 * all default to null. setupView ties the pieces together: it stores the view model, sends the
 * impression event, sets up the toolbar through MainActivity and wires the left toolbar icon.
 */
package com.evnevo.saferweb.utils

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.evnevo.saferweb.R
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.CustomFilter
import com.evnevo.saferweb.ui.custom.CustomManageListItem
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.dialogs.unlockpremium.DialogUnlockPremium
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseFragment : Fragment, KoinComponent {

    /**
     * These mirror Fragment's constructors, so a subclass can either build its own view or pass a
     * layout resource id.
     */
    constructor() : super()
    constructor(layoutId: Int) : super(layoutId)

    private val userManager: UserStateManager by inject()

    /**
     * Only a filter showing the premium label is gated. For an inactive user such a filter is
     * forced back to unchecked, the unlock dialog opens and action does not run. A non-premium
     * filter always runs action.
     */
    fun guardPremiumFilter(filter: CustomFilter, action: () -> Unit) {
        if ((!userManager.isActive()) && filter.premiumLabelVisible) {
            filter.setChecked(false)
            DialogUnlockPremium().show(childFragmentManager, "DialogUnlockPremium")
        } else {
            action()
        }
    }

    /**
     * Same gate for an action that has no control of its own: it runs only for an active user.
     */
    fun guardPremiumAction(action: () -> Unit) {
        if (!userManager.isActive()) {
            DialogUnlockPremium().show(childFragmentManager, "DialogUnlockPremium")
        } else {
            action()
        }
    }

    /**
     * Gated like guardPremiumFilter but keyed on item.highlighted, and the item itself is left
     * unchanged when the dialog opens.
     */
    fun guardPremiumItem(item: CustomManageListItem, action: () -> Unit) {
        if ((!userManager.isActive()) && item.highlighted) {
            DialogUnlockPremium().show(childFragmentManager, "DialogUnlockPremium")
        } else {
            action()
        }
    }

    open fun setupToolbar(title: String) {
        // With the default null config, the toolbar is left untouched. Otherwise MainActivity
        // receives the config, a navigate-up back handler, the subclass action and the title.
        getToolbarConfig()?.let {
            (requireActivity() as MainActivity).updateToolbar(
                it, {
                    findNavController().navigateUp()
                }, getToolbarAction(), title
            )
        }
    }

    private lateinit var viewModel: BaseViewModel

    /** setFilterCheckedSafely in the extension form PrivacyFragment calls. */
    protected fun CustomFilter.setCheckedSafely(checked: Boolean) = setFilterCheckedSafely(this, checked)

    protected fun setFilterCheckedSafely(filter: CustomFilter, checked: Boolean) {
        // Returning on an unchanged value skips a redundant setChecked call. Example: for an
        // inactive user, a premium filter requested true is set false, while a non-premium filter
        // is set true.
        if (filter.isChecked() == checked) {
            return
        }
        // Premium filters stay unchecked for non-premium users
        filter.setChecked(if (filter.premiumLabelVisible && (!userManager.isActive())) false else checked)
    }

    fun setupView(view: View, savedInstanceState: Bundle?, viewModel: BaseViewModel) {
        super.onViewCreated(view, savedInstanceState)
        this.viewModel = viewModel
        // With a null screenName, the argument passed to sendEvent is null instead of a UiEvent.
        this.viewModel.sendEvent(screenName?.let { screenName -> UiEvent(eventType = "impression", screenName = screenName) })
        setupToolbar("")
        // The left icon runs the subclass's toolbar action when one exists and otherwise navigates
        // up. The ?. calls leave it unwired if the view has no toolbar or no icon.
        view.findViewById<View>(R.id.toolbar)?.findViewById<ImageView>(R.id.imageLeft)
            ?.setOnClickListener {
                if (getToolbarAction() != null)
                    getToolbarAction()?.invoke()
                else
                    findNavController().navigateUp()
            }
    }

    open fun getToolbarConfig(): ToolbarState? {
        return null
    }

    open fun getToolbarAction(): (() -> Unit)? {
        return null
    }

    open val screenName: String? get() {
        return null
    }

    fun showResetDefaultsDialog(callback: (Boolean) -> Unit) {
        // Nothing is shown when the fragment has no context. Proceed reaches callback through
        // ConfirmClickListener, and touching outside the dialog does not close it.
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.LightAlertDialogStyle)
                .setTitle(it.getString(R.string.lbl_note))
                .setMessage(it.getString(R.string.msg_reset_default_configs))
                .setPositiveButton(it.getString(R.string.lbl_proceed), ConfirmClickListener(callback))
                .setNegativeButton(it.getString(R.string.lbl_dismiss), DismissClickListener())
                .create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
        }
    }

    /** A short message at the bottom of the screen for duration milliseconds. */
    fun showSnackbar(text: String, duration: Long) {
        // The Long duration is narrowed to Int for Snackbar. requireView throws if the fragment
        // has no view.
        Snackbar.make(requireView(), text, duration.toInt()).show()
    }
}
