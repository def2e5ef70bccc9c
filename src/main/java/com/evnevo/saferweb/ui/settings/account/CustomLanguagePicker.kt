/*
 * Shows a choice of two language rows and reports the tapped row's language code to a listener.
 * The listener is resolved in onAttach, taken from hostFragment when it was set beforehand and
 * otherwise from the attaching context, and each row's click passes it a fixed code.
 */
package com.evnevo.saferweb.ui.settings.account

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.binding.FragmentLanguagePickerBinding
import com.evnevo.saferweb.R
import com.evnevo.saferweb.utils.viewBinding

class CustomLanguagePicker : DialogFragment(R.layout.fragment_language_picker) {

    interface LanguageSelectionListener {
        fun onLanguageSelected(language: String)
    }

    val binding by viewBinding(FragmentLanguagePickerBinding::bind)
    var listener: LanguageSelectionListener? = null

    // Fragment that receives the selection; when unset the host context is used
    var hostFragment: Fragment? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // hostFragment must be assigned before the fragment attaches to take effect; a host that
        // lacks the interface makes attach fail with a ClassCastException.
        listener = try {
            if (hostFragment != null) hostFragment as LanguageSelectionListener
            else context as LanguageSelectionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("You must implement LanguageSelectionListener")
        }
    }

    /**
     * Any pause dismisses the picker, so it does not stay open once the host loses the foreground.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            layoutEnglish.setOnClickListener {
                listener?.onLanguageSelected("en")
            }
            layoutHebrew.setOnClickListener {
                listener?.onLanguageSelected("iw")
            }
        }
    }
}
