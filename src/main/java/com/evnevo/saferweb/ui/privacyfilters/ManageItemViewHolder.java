/*
 * Holds one row view for ManageItemAdapter, together with a reference back to that adapter and a
 * binding built through ManageItemBinder.
 */
package com.evnevo.saferweb.ui.privacyfilters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnevo.saferweb.utils.ViewExtensionsKt;

import kotlin.Lazy;

public final class ManageItemViewHolder extends RecyclerView.ViewHolder {
    public final ManageItemAdapter adapter;
    public final Lazy binding;
    public static final int VIEW_TYPE = 0;

    public ManageItemViewHolder(ManageItemAdapter manageItemAdapter, View view) {
        super(view);
        this.adapter = manageItemAdapter;
        // The binding is wrapped in a Lazy and read through getValue by the adapter each time a
        // row is bound.
        this.binding = ViewExtensionsKt.viewBinding(this, ManageItemBinder.INSTANCE);
    }
}
