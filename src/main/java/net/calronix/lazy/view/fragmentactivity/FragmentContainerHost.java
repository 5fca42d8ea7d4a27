package net.calronix.lazy.view.fragmentactivity;

import androidx.annotation.IdRes;
import androidx.databinding.ViewDataBinding;

import net.calronix.lazy.view.base.ExtLayoutCapable;
import net.calronix.lazy.view.base.ViewConfig;

/**
 * 承载 Fragment 的父 Activity
 *
 * @param <V>  V ViewDataBinding
 * @param <VM>   extends BaseFragmentsActivityViewModel
 */
public interface FragmentContainerHost<V extends ViewDataBinding, VM extends BaseFragmentsActivityViewModel>
		extends ViewConfig<V,VM>, ExtLayoutCapable {
    /**
     * 获取 容器 containerId
     *
     * @return 容器 id
     */
    @IdRes
    int getContainerId();


    /**
     * 获取栈模式
     *
     * @return 是否以栈模式管理 Fragment
     */
    boolean isStackMode();


}
