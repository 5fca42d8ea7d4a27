package net.calronix.lazy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calronix.lazy.databinding.LazyExtBaseActivityBinding;
import net.calronix.lazy.databinding.LazyExtBaseFragmentBinding;

/**
 * Binds this module's two frame layouts; the root view of each carries its layout tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LAZYEXTBASEACTIVITY = 1;

  private static final int LAYOUT_LAZYEXTBASEFRAGMENT = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lazy_ext_base_activity, LAYOUT_LAZYEXTBASEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lazy_ext_base_fragment, LAYOUT_LAZYEXTBASEFRAGMENT);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrNameHolder.brNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_LAZYEXTBASEACTIVITY:
          if ("layout/lazy_ext_base_activity_0".equals(tag)) {
            return new LazyExtBaseActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for lazy_ext_base_activity is invalid. Received: " + tag);
        case LAYOUT_LAZYEXTBASEFRAGMENT:
          if ("layout/lazy_ext_base_fragment_0".equals(tag)) {
            return new LazyExtBaseFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for lazy_ext_base_fragment is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout is a merge layout, so several root views never bind here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class BrNameHolder {
    static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      brNames.put(0, "_all");
    }
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(2);

    static {
      layoutIds.put("layout/lazy_ext_base_activity_0", R.layout.lazy_ext_base_activity);
      layoutIds.put("layout/lazy_ext_base_fragment_0", R.layout.lazy_ext_base_fragment);
    }
  }
}
