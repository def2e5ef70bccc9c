/*
 * Each function passes straight through to the matching static of ViewExtensionsKt, with the
 * receiver as the first argument and any varargs spread with *. Some functions come both as an
 * extension and as a plain call. The plain one then gets a @JvmName ending in Of, so that the two
 * do not compile to the same JVM method.
 */
package com.evnevo.saferweb.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/*
 * The Kotlin forms (extensions, and plain calls where the callers use both) in which the screens and the
 * network code call the statics of ViewExtensionsKt.
 */

fun Fragment.replaceUserIdPlaceholder(str: String): String = ViewExtensionsKt.replaceUserIdPlaceholder(this, str)

/**
 * The spread operator is required here, because without it the array could not be passed where a
 * vararg is expected.
 */
fun String.formatWithSpans(vararg args: CharSequence): SpannableStringBuilder = ViewExtensionsKt.formatWithSpans(this, *args)

@JvmName("formatWithSpansOf")
fun formatWithSpans(str: String, vararg args: CharSequence): SpannableStringBuilder = ViewExtensionsKt.formatWithSpans(str, *args)

fun boldText(str: String): SpannableStringBuilder = ViewExtensionsKt.boldText(str)

fun String.isTokenExpired(): Boolean = ViewExtensionsKt.isTokenExpired(this)

fun TextView.linkify(vararg pairs: Pair<String, View.OnClickListener>) = ViewExtensionsKt.linkify(this, *pairs)

@JvmName("linkifyOf")
fun linkify(textView: TextView, vararg pairs: Pair<String, View.OnClickListener>) = ViewExtensionsKt.linkify(textView, *pairs)

fun Fragment.openUrl(url: String) = ViewExtensionsKt.openUrl(this, url)

fun AppCompatEditText.setOnTextChanged(listener: (String) -> Unit) = ViewExtensionsKt.setOnTextChanged(this, listener)

fun View.setSingleOnClickListener(onSingleClick: (View) -> Unit) = ViewExtensionsKt.setSingleOnClickListener(this, onSingleClick)

@JvmName("setSingleOnClickListenerOf")
fun setSingleOnClickListener(view: View, onSingleClick: (View) -> Unit) = ViewExtensionsKt.setSingleOnClickListener(view, onSingleClick)

fun BottomNavigationView.refreshMenuEnabledState() = ViewExtensionsKt.refreshMenuEnabledState(this)

@JvmName("refreshMenuEnabledStateOf")
fun refreshMenuEnabledState(view: BottomNavigationView) = ViewExtensionsKt.refreshMenuEnabledState(view)

/**
 * The receiver string becomes the first argument, and the context and the click handler are passed
 * on unchanged.
 */
fun String.createLinkText(context: Context, onClick: (View) -> Unit): SpannableStringBuilder =
    ViewExtensionsKt.createLinkText(this, context, onClick)
