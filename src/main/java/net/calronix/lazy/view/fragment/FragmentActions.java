package net.calronix.lazy.view.fragment;

import net.calronix.lazy.view.base.ActivityActions;

/**
 * Activity和activty表现出来的方法
 */
public interface FragmentActions extends ActivityActions {

}
