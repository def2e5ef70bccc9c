/*
 * Builds a view binding on demand by applying onBindVB to the holder's item view. Each call runs
 * onBindVB again.
 */
package com.evnevo.saferweb.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

internal class ViewBindingProvider(
    private val holder: RecyclerView.ViewHolder,
    private val onBindVB: (View) -> ViewBinding
) : () -> ViewBinding {
    override fun invoke() = onBindVB(holder.itemView)
}
