/*
 * Combines ViewConfig's layout and binding-variable ids with the ExtLayoutCapable marker, limited
 * to fragment view models.
 */
package net.calronix.lazy.view.fragment;

import androidx.databinding.ViewDataBinding;

import net.calronix.lazy.view.base.ExtLayoutCapable;
import net.calronix.lazy.view.base.ViewConfig;

public interface FragmentScreen<V extends ViewDataBinding, VM extends BaseFragmentViewModel> extends ViewConfig<V, VM>, ExtLayoutCapable {

}
