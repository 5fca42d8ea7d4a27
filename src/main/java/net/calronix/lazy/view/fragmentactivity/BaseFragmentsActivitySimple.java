/*
 * An abstract fragment host that fixes the binding type and uses the do-nothing view model.
 */
package net.calronix.lazy.view.fragmentactivity;

import androidx.databinding.ViewDataBinding;

public abstract class BaseFragmentsActivitySimple
    extends BaseFragmentsActivity<ViewDataBinding, NoneFragmentsActivityViewModel> {


}
