/*
 * Fixes BaseActivity to the plain binding type and NoneActivityViewModel for screens without a
 * model of their own.
 */
package net.calronix.lazy.view.activity;

import androidx.databinding.ViewDataBinding;

public abstract class BaseActivitySimple extends BaseActivity<ViewDataBinding, NoneActivityViewModel> {
}
