package com.evnevo.saferweb.ui.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnevo.saferweb.R
import app.binding.PremiumFeatureBinding

/**
 * Custom class with description text and toggle button
 */
class CustomFilter(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {

    // Visibility of premium icon
    private var isPremiumLabelVisible = false

    /** The same flag as a property, as BaseFragment and FamilyFragment read and set it. */
    var premiumLabelVisible: Boolean
        get() = isPremiumLabelVisible
        @JvmName("changePremiumLabelVisible") set(visible) = setPremiumLabelVisible(visible)

    /** The switch's state, the title and the description in the property forms the filter screens use. */
    val isChecked: Boolean
        @JvmName("checkedState") get() = isChecked()
    var title: String
        get() = binding.title.text.toString()
        @JvmName("changeTitle") set(value) = setTitle(value)
    var description: String
        get() = binding.description.text.toString()
        @JvmName("changeDescription") set(value) = setDescription(value)

    var binding: PremiumFeatureBinding

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // With attachToRoot false, inflate returns the layout root itself, which is then added
        // here and handed to bind().
        val view: View =
            inflater.inflate(R.layout.recycler_security_item, this, false)

        addView(view)

        // Bind the inflated layout
        binding = PremiumFeatureBinding.bind(view)

        // Get custom attributes
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomFilter)
        // Index 0 is the first attribute of the CustomFilter styleable; it stays false when the
        // attribute is absent or attrs is null.
        isPremiumLabelVisible = typedArray.getBoolean(R.styleable.CustomFilter_highlighted, false)

        // Set visibility
        this.setPremiumLabelVisible(isPremiumLabelVisible)

        // Close reference
        typedArray.recycle()
    }

    /**
     * Reads the inner switch of the toggle, so it reports the state after any click has already
     * flipped it.
     */
    fun isChecked(): Boolean {
        return binding.toggle.binding.switchCompat.isChecked
    }

    fun setChecked(isChecked: Boolean) {
        binding.toggle.isChecked = isChecked
    }

    fun setDescription(description: String) {
        binding.description.text = description
    }

    /**
     * Only the toggle is enabled or disabled; this container keeps its own enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.toggle.isEnabled = enabled
    }

    /**
     * The listener goes on the toggle, so taps elsewhere on the row do not reach it.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        binding.toggle.setOnClickListener(onClickListener)
    }

    fun setPremiumLabelVisible(isPremiumLabelVisible: Boolean) {
        this.isPremiumLabelVisible = isPremiumLabelVisible
        // GONE instead of INVISIBLE, so a hidden icon takes no layout space.
        binding.ivPremiumFeature.visibility = if (this.isPremiumLabelVisible) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }
}
