package com.evnevo.saferweb.ui.privacyfilters

import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/** Hides the soft keyboard from this fragment's window, as the tracker list does on each settings update. */
internal fun Fragment.hideKeyboard() {
    val view = view ?: return
    view.context.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(view.windowToken, 0)
}
