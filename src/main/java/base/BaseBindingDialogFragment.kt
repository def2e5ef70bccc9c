package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog whose content is the view binding that inflate makes; the subclass fills it in bindDialog.
 */
abstract class BaseBindingDialogFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : DialogFragment() {

    private var viewBinding: VB? = null

    /** Set from onCreateView until onDestroyView. */
    protected val binding: VB
        get() = viewBinding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflate(inflater, container, false).also { viewBinding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    abstract fun bindDialog()

    fun closeDialog() = dismiss()
}

/** The same dialog base under the names DialogUnlockPremium uses. */
abstract class BaseBindingDialog<VB : ViewBinding>(
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
) : BaseBindingDialogFragment<VB>(inflate) {

    abstract fun setUpUi()

    override fun bindDialog() = setUpUi()

    fun dismissDialog() = closeDialog()
}
