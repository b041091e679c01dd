package com.pellenex.synoren;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Data binding mapper for this module; it binds no layouts itself and hands every lookup on to the
 * mappers listed in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The lookup table is empty, so this check never passes and null is always returned for any
    // layout id.
    if (layoutIdLookup.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array skips the tag check; only the first view's tag is inspected.
    if (views != null && views.length != 0 && layoutIdLookup.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public final List collectDependencies() {
    // Dependent mappers are created fresh on every call, two per list.
    ArrayList list = new ArrayList<>(2);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    list.add(new com.example.lib_common.DataBinderMapperImpl());
    return list;
  }

  @Override
  public final String convertBrIdToString(int id) {
    // Returns null for any id other than 0, the only entry in the table.
    return (String) BindingStringTable.idToName.get(id);
  }

  @Override
  public final int getLayoutId(String tag) {
    int fallback = 0;
    // A null tag maps to layout id 0, the same as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer layoutId = (Integer) LayoutIdMap.layoutIds.get(tag);
    return layoutId != null ? layoutId.intValue() : fallback;
  }
}
