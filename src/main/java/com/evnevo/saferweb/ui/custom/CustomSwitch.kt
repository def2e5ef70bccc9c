/*
 * Wraps a SwitchCompat and a progress indicator inflated from custom_switch. The checked and
 * enabled state go to the inner switch. setOnClickListener puts a wrapper on that switch: it
 * blocks clicks, shows the progress indicator and runs the caller's listener on the main thread.
 * One second later it hides the indicator and makes the switch clickable again.
 */
package com.evnevo.saferweb.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evnevo.saferweb.R
import app.binding.CustomSwitchBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomSwitch(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    val progressIndicator: CircularProgressIndicator

    var binding: CustomSwitchBinding

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view: View = inflater.inflate(R.layout.custom_switch, this, false)
        addView(view)

        // Bind the inflated layout
        binding = CustomSwitchBinding.bind(view)
        progressIndicator = binding.progressBar

        isClickable = true
    }

    var isChecked: Boolean
        get() = binding.switchCompat.isChecked
        set(isChecked) {
            binding.switchCompat.isChecked = isChecked
        }

    /**
     * Only the inner switch is enabled or disabled; super is not called, so the container's own
     * enabled state stays as it was.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.switchCompat.isEnabled = enabled
    }

    override fun setOnClickListener(onClickListener: OnClickListener?) {
        binding.switchCompat.setOnClickListener { view ->
            // Block further clicks while the action runs
            view.isClickable = false

            // Show progress indicator
            progressIndicator.visibility = VISIBLE

            GlobalScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.Main) {
                    // The caller receives this CustomSwitch as the clicked view, not the inner
                    // switch. A null listener is skipped, but the indicator still shows for the
                    // full second.
                    onClickListener?.onClick(this@CustomSwitch)

                    // Keep the progress indicator shown for one second
                    delay(1000)

                    // Hide progress indicator and allow clicks again
                    binding.progressBar.visibility = INVISIBLE
                    binding.switchCompat.isClickable = true
                }
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
