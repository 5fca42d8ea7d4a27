/*
 * Contract for an object that can hand over the BaseFragment that receives back presses.
 */
package net.calronix.lazy.view;

import net.calronix.lazy.view.fragment.BaseFragment;

public interface BackPressListener {
     /**
      * 返回{@link BaseFragment} 对象
      */
     BaseFragment getFragment();
}
