/*
 * Maps binding resource ids and layout names for the Android data binding framework, using the
 * BrLookup and LayoutIdLookup tables. tagRequired is created empty, so both getDataBinder methods
 * return null for every layout id, and binding is left to the two mappers that collectDependencies
 * lists.
 */
package com.quarolia.swadhyayapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.BrLookup;
import binding.LayoutIdLookup;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray tagRequired;

    @Override
    public final String convertBrIdToString(int i) { return (String) BrLookup.keys.get(i); }

    @Override
    public final int getLayoutId(String str) {
        if (str == null) {
            return 0;
        }
        Integer num = (Integer) LayoutIdLookup.keys.get(str);
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }

    static {
        tagRequired = new SparseIntArray(0);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
        // SparseIntArray.get gives 0 for an absent key, and the table is empty, so this returns
        // null before the view is touched.
        int i2 = tagRequired.get(i);
        if (i2 <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
        // Only the first view's tag is checked; a null or empty array skips the check.
        if (!(viewArr == null || viewArr.length == 0) && tagRequired.get(i) > 0 && viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final List collectDependencies() {
        // Capacity 2 matches the two mappers added below.
        ArrayList arrayList = new ArrayList(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.github.islamkhsh.DataBinderMapperImpl());
        return arrayList;
    }
}
