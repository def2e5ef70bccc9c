/*
 * Inflates the manage_list layout into this ConstraintLayout and exposes its title, description,
 * image and manage button through setters and matching properties. The views hold the state: each
 * property getter reads back from its bound view, and each setter forwards to the explicit set
 * function, so both forms stay in step. The highlighted flag is read once from the XML attributes
 * in init and is false when the attribute is absent.
 */
package com.evnevo.saferweb.ui.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnevo.saferweb.R
import app.binding.ManageListBinding

class CustomManageListItem(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    val highlighted: Boolean

    /** The texts and the button's listener in the property forms FamilyFragment sets them in. */
    var title: String
        get() = binding.textTitle.text.toString()
        /**
         * The JvmName is needed because this setter would otherwise compile to setTitle(String)
         * and clash with the explicit function. The other properties use it for the same reason.
         */
        @JvmName("changeTitle") set(value) = setTitle(value)
    var description: CharSequence
        get() = binding.textDescription.text
        @JvmName("changeDescription") set(value) = setDescription(value)
    var buttonTitle: String
        get() = binding.buttonManage.text.toString()
        @JvmName("changeButtonTitle") set(value) = setButtonTitle(value)
    /**
     * The null initializer writes the backing field directly without running the setter, so
     * nothing touches binding before init assigns it.
     */
    var onManageButtonClickListener: OnClickListener? = null
        @JvmName("changeOnManageButtonClickListener") set(value) {
            field = value
            setOnManageButtonClickListener(value)
        }

    var binding: ManageListBinding

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view: View = inflater.inflate(R.layout.manage_list, this, false)
        addView(view)

        // Bind the inflated layout
        binding = ManageListBinding.bind(view)

        // Get custom attributes
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomManageListItem)

        highlighted = typedArray.getBoolean(R.styleable.CustomManageListItem_highlighted, false)

        // Close reference
        typedArray.recycle()
    }

    fun setButtonTitle(title: String) {
        binding.buttonManage.text = title
    }

    fun setDescription(description: CharSequence) {
        binding.textDescription.text = description
    }

    fun setImage(@DrawableRes imageRes: Int) {
        binding.image.setImageResource(imageRes)
    }

    fun setOnManageButtonClickListener(onClickListener: OnClickListener?) {
        binding.buttonManage.setOnClickListener(onClickListener)
    }

    fun setTitle(title: String) {
        binding.textTitle.text = title
    }
}
