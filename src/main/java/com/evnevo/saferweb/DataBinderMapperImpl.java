package com.evnevo.saferweb;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        // The array is created and immediately discarded.
        new SparseIntArray(0);
    }

    @Override
    public final List collectDependencies() {
        // Sized for its single dependency, the base-adapters mapper.
        ArrayList list = new ArrayList(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }
}
