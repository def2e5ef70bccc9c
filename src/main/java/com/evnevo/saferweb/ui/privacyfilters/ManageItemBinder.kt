/*
 * Builds a RecyclerManageItemBinding from an inflated row view by looking up the image, text and
 * toggle children in that order. If any of them is absent, it throws with the resource name of the
 * first one it could not find.
 */
package com.evnevo.saferweb.ui.privacyfilters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evnevo.saferweb.R
import androidx.viewbinding.ViewBindings
import app.binding.RecyclerManageItemBinding

internal object ManageItemBinder : (View) -> RecyclerManageItemBinding {
    override fun invoke(rootView: View): RecyclerManageItemBinding {
        // __id is reassigned before each lookup, so after a failed lookup it still holds the id of
        // the view that was not found.
        var __id = R.id.image
        val image = ViewBindings.findChildViewById<View>(rootView, __id) as ImageView?
        if (image != null) {
            __id = R.id.text
            val text = ViewBindings.findChildViewById<View>(rootView, __id) as TextView?
            if (text != null) {
                __id = R.id.toggle
                val toggle = ViewBindings.findChildViewById<View>(rootView, __id) as SwitchMaterial?
                if (toggle != null) {
                    // The root is cast to ConstraintLayout, so a row with another root type fails
                    // with a ClassCastException instead of the missing-view error.
                    return RecyclerManageItemBinding(rootView as ConstraintLayout, image, text, toggle)
                }
            }
        }
        // This is reached only when one of the three lookups returns null.
        val missingId = rootView.resources.getResourceName(__id)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }
}
