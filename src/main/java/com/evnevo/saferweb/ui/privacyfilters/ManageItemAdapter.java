package com.evnevo.saferweb.ui.privacyfilters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import callbacks.ItemDiffCallback;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evnevo.saferweb.R;
import com.evnevo.saferweb.ui.custom.ClickActionListener;

import app.binding.RecyclerManageItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import model.BlockedCategoryItem;

import java.util.List;

/**
 * Shows ManageItem rows, each with a title, an icon and a toggle.
 */
public final class ManageItemAdapter extends ListAdapter<BlockedCategoryItem, ManageItemViewHolder> {
    /** Called with the row's id and its switch's new state (ClickActionListener case 3). */
    public final Function2<String, Boolean, Unit> onItemChecked;

    public ManageItemAdapter(Function2<String, Boolean, Unit> onItemChecked) {
        // ListAdapter's differ config:
        // Fall back to a shared two-thread executor for diffing when none was set
        // The lock makes sure only one pool is created, and every adapter built afterwards
        // reuses it.
        super(new ItemDiffCallback());
        this.onItemChecked = onItemChecked;
    }

    /**
     * Binds the item at this position to the recycled holder's title, icon and toggle.
     */
    @Override
    public final void onBindViewHolder(ManageItemViewHolder holder, int position) {
        BlockedCategoryItem item = getItem(position);
        RecyclerManageItemBinding recyclerManageItemBinding = (RecyclerManageItemBinding) holder.binding.getValue();
        recyclerManageItemBinding.title.setText(item.title);
        recyclerManageItemBinding.icon.setImageResource(item.iconRes);
        boolean checked = item.checked;
        SwitchMaterial switchMaterial = recyclerManageItemBinding.toggle;
        switchMaterial.setChecked(checked);
        // A new listener is set on every bind so a recycled toggle acts on its current item, not
        // the item it showed before.
        switchMaterial.setOnClickListener(new ClickActionListener(3, item, holder.adapter));
    }

    @Override
    public final ManageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_manage_item, parent, false);
        return new ManageItemViewHolder(this, view);
    }

    // Replaces the shown list; diffs against the previous list in the background when both are present
    // (ListAdapter's differ). Its item count:
    // The count comes from the list currently held by the differ, not from the last submitted
    // list.
    public final void submitList(List list) {
        // The counter goes up on every call, even when the same list is passed again and nothing
        // else changes.
        // A null list:
        // Reports every old row as removed starting at position 0. Example: 5 old rows
        // gives (0, 5).
        // With no previous list there is nothing to diff, so the new list is shown at once.
        // A read-only view is kept, so later changes to the caller's list still show through
        // it.
        super.submitList(list);
    }
}
