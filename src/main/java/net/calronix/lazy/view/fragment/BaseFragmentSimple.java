package net.calronix.lazy.view.fragment;

import androidx.databinding.ViewDataBinding;

/**
 * 如果fragment 不想对 viewmodel 进行操作，可以继承这个类
 */
public abstract class BaseFragmentSimple extends BaseFragment<ViewDataBinding, NoneFragmentViewModel>{
}
