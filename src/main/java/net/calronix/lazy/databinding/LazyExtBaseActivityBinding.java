package net.calronix.lazy.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.calronix.lazy.R;

/**
 * Binding of lazy_ext_base_activity: the page goes into contentLayout, the overlay into extLayout.
 */
public class LazyExtBaseActivityBinding extends ViewDataBinding {
  public final FrameLayout contentLayout;
  public final FrameLayout extLayout;

  public LazyExtBaseActivityBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    contentLayout = root.findViewById(R.id.lazy_ext_base_activity_content);
    extLayout = root.findViewById(R.id.lazy_ext_base_activity_ext);
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    // The layout declares no variables.
    return false;
  }
}
