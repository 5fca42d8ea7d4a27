/*
 * Describes a data-bound screen by its root layout resource and the binding variable id for its
 * view model.
 */
package net.calronix.lazy.view.base;

import androidx.annotation.LayoutRes;
import androidx.databinding.ViewDataBinding;

public interface ViewConfig<V extends ViewDataBinding, VM extends BaseViewModel> extends Initializable
{

    @LayoutRes
    int getRootViewId();

    int getViewModelId();

}
