package com.evnevo.saferweb.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding, bound on first use after the view exists; FragmentLifecycleBindingObserver
 * and ViewLifecycleOwnerObserver drop it when the fragment's view goes.
 */
class ViewBindingProperty<T : ViewBinding>(
    @JvmField val fragment: Fragment,
    private val bind: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {

    @JvmField
    var binding: T? = null

    init {
        fragment.lifecycle.addObserver(FragmentLifecycleBindingObserver(this))
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        binding ?: bind(thisRef.requireView()).also { binding = it }
}

/** The binding of this fragment's view: `private val binding by viewBinding(XBinding::bind)`. */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T) = ViewBindingProperty(this, bind)
