package com.evnevo.saferweb.ui.privacyfilters;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;
import androidx.recyclerview.widget.d_2;
import androidx.recyclerview.widget.f_2;
import androidx.recyclerview.widget.i_2;
import androidx.recyclerview.widget.k0_2;
import androidx.recyclerview.widget.m0_2;
import androidx.recyclerview.widget.t1_2;
import androidx.recyclerview.widget.u0_2;

import callbacks.ItemDiffCallback;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evnevo.saferweb.R;
import com.evnevo.saferweb.ui.custom.ClickActionListener;

import app.binding.RecyclerManageItemBinding;

import functions.PrivacyViewModel;

import model.ManageItem;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shows ManageItem rows, each with a title, an icon and a toggle.
 */
public final class ManageItemAdapter extends u0_2 {
    public final f_2 differ;
    public final PrivacyViewModel viewModel;

    public ManageItemAdapter(PrivacyViewModel privacyViewModel) {
        ItemDiffCallback diffCallback = new ItemDiffCallback();
        k0_2 listener = new k0_2(this);
        Object obj = f_2.h;
        m0_2 updateCallback = new m0_2(this);
        c_2 configBuilder = new c_2(diffCallback);
        // Fall back to a shared two-thread executor for diffing when none was set
        if (configBuilder.a == null) {
            // The lock makes sure only one pool is created, and every adapter built afterwards
            // reuses it.
            synchronized (c_2.b) {
                if (c_2.c == null) {
                    c_2.c = Executors.newFixedThreadPool(2);
                }
            }
            configBuilder.a = c_2.c;
        }
        this.differ = new f_2(updateCallback, new i_2(configBuilder.a, diffCallback));
        this.differ.d.add(listener);
        this.viewModel = privacyViewModel;
    }

    @Override
    public final int a() {
        // The count comes from the list currently held by the differ, not from the last submitted
        // list.
        return this.differ.f.size();
    }

    /**
     * Binds the item at this position to the recycled holder's title, icon and toggle.
     */
    @Override
    public final void c(t1_2 viewHolder, int position) {
        ManageItemViewHolder holder = (ManageItemViewHolder) viewHolder;
        Object obj = this.differ.f.get(position);
        ManageItem item = (ManageItem) obj;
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
    public final t1_2 d(RecyclerView recyclerView) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.recycler_manage_item, recyclerView, false);
        return new ManageItemViewHolder(this, inflate);
    }

    // Replaces the shown list; diffs against the previous list in the background when both are present
    public final void submitList(List list) {
        f_2 listDiffer = this.differ;
        // The counter goes up on every call, even when the same list is passed again and nothing
        // else changes.
        int generation = listDiffer.g + 1;
        listDiffer.g = generation;
        List previousList = listDiffer.e;
        if (list != previousList) {
            // previousList is never null here, because two nulls would have matched the identity
            // check above.
            if (list == null) {
                int size = previousList.size();
                listDiffer.e = null;
                listDiffer.f = Collections.emptyList();
                // Reports every old row as removed starting at position 0. Example: 5 old rows
                // gives (0, 5).
                listDiffer.a.b(0, size);
                listDiffer.a(null);
                return;
            }
            if (previousList != null) {
                ((Executor) listDiffer.b.c).execute(new d_2(listDiffer, previousList, list, generation));
                return;
            }
            // With no previous list there is nothing to diff, so the new list is shown at once.
            listDiffer.e = list;
            // A read-only view is kept, so later changes to the caller's list still show through
            // it.
            listDiffer.f = Collections.unmodifiableList(list);
            listDiffer.a.d(0, list.size());
            listDiffer.a(null);
        }
    }
}
