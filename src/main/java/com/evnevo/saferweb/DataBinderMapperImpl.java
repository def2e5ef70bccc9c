/*
 * A data binding mapper that maps no layouts of its own: each lookup returns null or 0, and
 * collectDependencies adds the data binding library's base adapters mapper as its one dependency.
 */
package com.evnevo.saferweb;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        new SparseIntArray(0);
    }

    @Override
    public final List collectDependencies() {
        // The list holds exactly one entry, the base adapters mapper, and that is all this method
        // returns.
        ArrayList list = new ArrayList(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }

    // No layout of the app is data-bound (the bindings are view bindings), so there is nothing
    // to map.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returning 0 for every tag means no tag is matched to a layout here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // With no binding resource ids to name, every id converts to null.
        return null;
    }
}
