/*
 * Base fragment that inflates a data-binding layout, optionally wrapped in an extension container
 * holding a loading overlay, and wires in a view model scoped to the host activity. onCreateView
 * inflates the wrapper, then the content, then installs the overlay. onViewCreated resolves the
 * view model class from generic arguments, binds it, registers it as a lifecycle observer and
 * subscribes to its events. Each event calls a method that either acts on the overlay locally or
 * forwards to the host activity when it implements ActivityCallbacks or FragmentEventListener, and
 * only logs otherwise. onDestroy removes the observer and unbinds.
 */
package net.calronix.lazy.view.fragment;

import app.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStore;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.calronix.lazy.R;
import net.calronix.lazy.databinding.LazyExtBaseFragmentBinding;
import net.calronix.lazy.event.EventMarker;
import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.RxFragment;
import net.calronix.lazy.view.activity.ActivityCallbacks;
import net.calronix.lazy.view.base.ExtLayout;
import net.calronix.lazy.view.fragmentactivity.FragmentEventListener;
import net.calronix.lazy.view.loading.LoadingMarker;
import net.calronix.lazy.view.loading.RotatingLoadingLayout;

public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseFragmentViewModel> extends RxFragment implements FragmentActions,
        EventMarker, FragmentScreen<V, VM>, LoadingMarker
{
    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Content binding; it stays null when the root layout is not a data-binding layout, and
     * contentRoot is then found by id instead.
     */
    protected V binding;
    /**
     * Root returned from onCreateView when the extension layout is in use; it is the container
     * itself if the wrapper inflates without a binding.
     */
    protected ViewGroup extRoot;
    protected VM viewModel;
    /**
     * Binding variable id taken from getViewModelId; a value of 0 skips setVariable.
     */
    protected int viewModelId;
    protected LazyExtBaseFragmentBinding extBinding;
    protected ViewGroup contentRoot;
    /**
     * Parent passed into onCreateView, kept so later inflations can use it; it may be null.
     */
    protected ViewGroup container;

    /**
     * Both defaults are set in the constructor, and onCreateView replaces rootViewId with
     * getRootViewId unless that returns 0.
     */
    protected int rootViewId;
    protected int layoutId;

    /**
     * Overlay currently placed inside extBinding.extLayout; it is only assigned by setExtLayout
     * once all its checks pass.
     */
    private ExtLayout extLayout;

    protected String fragmentTag = "default";

    public BaseFragment()
    {
        rootViewId = R.layout.lazy_default_root_view;
        layoutId = R.layout.lazy_ext_base_fragment;
    }

    /**
     * 跳转fragment,必须 activity实现
     * IBaseFragmentsActivityAction
     *
     * @param event .
     */
    public void startOtherFragment(FragmentEvent event)
    {
        // Returns silently without an activity or when detached. Otherwise only an activity
        // implementing FragmentEventListener receives the event, and any other activity just gets
        // a log line.
        if (getActivity() == null || isDetached())
        {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentEventListener)
        {
            ((FragmentEventListener) activity).onFragmentEvent(event);
        } else
        {
            Logger.debug(TAG + "\n 使用 startOtherFragmentAction 方法 Activity 必须实现" +
                    "IBaseFragmentsActivityAction 接口 或者继承BaseFragmentsActivity");
        }
    }

    @Override
    public void closeExtLayout() {
        if (getActivity() == null || isDetached()) {
            return;
        }

        // With the extension layout, the container is hidden and then the overlay is told to
        // close. Without it, the request goes to the activity. ActivityCallbacks is checked before
        // FragmentEventListener, so an activity implementing both receives the ActivityCallbacks
        // call.
        if (supportsExtLayout()) {
            extBinding.extLayout.setVisibility(View.GONE);
            extLayout.close();
        } else {
            Logger.debug(TAG + "\n 当前framgnet supprotExtLayout = false, 准备调用activity 的closeExtLayoutAction");
            //supprotExtLayout = false 交给 activity 处理
            FragmentActivity activity = getActivity();

            if (activity instanceof ActivityCallbacks) {
                ((ActivityCallbacks) activity).closeExtLayout();
            } else if (activity instanceof FragmentEventListener) {
                ((FragmentEventListener) activity).closeExtLayout();
            } else {
                Logger.debug(TAG + "\n 使用 closeExtLayoutAction 方法 Activity 必须实现" +
                        "IBaseFragmentsActivityAction ,IBaseActivityAction 接口 或者继承BaseActivity,BaseFragmentsActivity");

            }

        }

    }

    /**
     * finish  activity
     * IBaseActivityAction IBaseFragmentsActivityAction
     */
    @Override
    public void finishAction() {
        if (getActivity() == null || isDetached()) {
            return;
        }


        FragmentActivity activity = getActivity();
        // Forwards in the same order as the other actions: ActivityCallbacks first, then
        // FragmentEventListener; otherwise it logs and does nothing.
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).finishAction();
        } else if (activity instanceof FragmentEventListener) {
            ((FragmentEventListener) activity).finishAction();
        } else {
            Logger.debug(TAG + "\n 使用 finishAction 方法 Activity 必须实现" +
                    "IBaseFragmentsActivityAction ,IBaseActivityAction 接口 或者继承BaseActivity,BaseFragmentsActivity");
        }
    }

    /**
     * 处理返回 activity
     * IBaseActivityAction
     */
    @Override
    public void backPressed() {
        if (getActivity() == null || isDetached()) {
            return;
        }

        FragmentActivity activity = getActivity();

        // Back handling is left entirely to the activity; handleBackPress is the separate check
        // for dismissing the overlay.
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).backPressed();
        } else if (activity instanceof FragmentEventListener) {
            ((FragmentEventListener) activity).backPressed();
        } else {
            Logger.debug(TAG + "\n 使用 backPressedAction 方法 Activity 必须实现" +
                    "IBaseFragmentsActivityAction ,IBaseActivityAction 接口 或者继承BaseActivity,BaseFragmentsActivity");
        }
    }

    public ViewGroup inflateExtLayout() {
        // Inflates the wrapper layout against container without attaching it, so the returned root
        // becomes the fragment view. If the layout yields no binding, container itself stands in
        // as extRoot.
        extBinding = DataBindingUtil.inflate(getLayoutInflater(), layoutId, container,
                false);
        if (extBinding == null) {
            extRoot = container;
        } else
            extRoot = (ViewGroup) extBinding.getRoot();
        return extRoot;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Stored because inflateExtLayout and inflateContent take no parent argument and inflate
        // against this field.
        this.container = container;
        // A 0 from getRootViewId keeps the default root layout set in the constructor and only
        // logs.
        if (getRootViewId() == 0) {
            Logger.debug("RootViewId == 0 ,请设置RootViewId " + " class:" + getClass().getSimpleName());
        } else
            this.rootViewId = getRootViewId();

        // Order matters here. The wrapper must exist before inflateContent, which inflates into
        // extBinding.contentLayout. The content binding must exist before setExtLayout, which
        // returns early while binding is null.
        if (supportsExtLayout()) {
            inflateExtLayout();
            inflateContent(rootViewId);
            // Every fragment that supports the extension layout gets a RotatingLoadingLayout
            // overlay here; a later setExtLayout call can replace it.
            extLayout = new RotatingLoadingLayout(getActivity());
            setExtLayout(extLayout);
            return extRoot;
        }
        // Without the extension layout, the content root itself becomes the fragment's view.
        return inflateContent(rootViewId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs in onDestroy rather than onDestroyView, so the view model stays an observer
        // and the binding stays bound for as long as the fragment exists.
        unbindViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read on every view creation. viewModel itself is only obtained while still null, so a
        // recreated view reuses the existing instance and just rebinds it.
        this.viewModelId = getViewModelId();
        if (viewModel == null) {
            Class modelClass;
            // Reads VM from the second type argument of the nearest superclass that has type
            // arguments; with none below BaseFragment it falls back to NoneFragmentViewModel.
            Type type = getClass().getGenericSuperclass();
            while (type instanceof Class && type != BaseFragment.class) {
                type = ((Class) type).getGenericSuperclass();
            }
            // Example: for Foo extends BaseFragmentSimple, the first supertype is the plain class
            // BaseFragmentSimple. The loop steps up once to BaseFragment<ViewDataBinding,
            // NoneFragmentViewModel>, and index 1 yields NoneFragmentViewModel.
            if (type instanceof ParameterizedType) {
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                modelClass = NoneFragmentViewModel.class;
            }

            // When a subclass opts in, entries in the activity's ViewModelStore whose keys end
            // with the view model's canonical name are set to null through the private mMap field.
            // The following provider lookup then finds no instance and builds a new one.
            if (shouldResetViewModel()) {//移除当前viewModel
                Logger.debug(TAG + ": resetViewModel = true,将重新创建ViewModel,请确保你想这么干");
                if (getActivity() != null) {
                    ViewModelStore viewModelStore = getActivity().getViewModelStore();
                    try {
                        Field mMap = ViewModelStore.class.getDeclaredField("mMap");
                        mMap.setAccessible(true);
                        HashMap<String, ViewModel> hashMap = (HashMap<String, ViewModel>) (mMap.get(viewModelStore));
                        for (Map.Entry entry : hashMap.entrySet()) {

                            if (((String) entry.getKey()).endsWith(modelClass.getCanonicalName())) {
                                // put on a key that already exists only replaces its value and
                                // leaves the map's structure unchanged, so it is permitted while
                                // iterating entrySet.
                                hashMap.put((String) entry.getKey(), null);
                            }
                        }
                    } catch (NoSuchFieldException e) {
                        // A reflection failure is only printed; the lookup below then returns the
                        // existing instance.
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            // createViewModel scopes the view model to the activity, so fragments in one activity
            // that use the same view model class share one instance.
            viewModel = (VM) createViewModel(modelClass);


        }
        // A non-zero viewModelId needs binding to be non-null, so the root layout must then be a
        // data-binding layout.
        if (viewModelId != 0) {
            binding.setVariable(viewModelId, viewModel);
        } else {
            Logger.debug("viewModelId == null");
        }

        if (viewModel != null) {
            // attachView gives the view model this fragment before either init runs.
            viewModel.attachView(this);
        }
        // Registers the view model for lifecycle callbacks before observing events, then runs the
        // view model's init and the fragment's init in that order.
        getLifecycle().addObserver(viewModel);
        observeEvents();
        viewModel.init();
        init();


    }

    /**
     * 开放给子类
     */
    public void bindLifecycleOwner() {
        // Gives each existing binding this fragment as lifecycle owner so LiveData used in binding
        // expressions updates. extBinding is included only when the extension layout is in use.
        // inflateContent calls this once the content binding exists.
        if (supportsExtLayout()) {
            if (extBinding != null) {
                extBinding.setLifecycleOwner(this);
            }
        }
        if (binding != null) {
            binding.setLifecycleOwner(this);
        }
    }

    public void unbindViewModel() {
        // The null checks let this run even when no view or view model was ever created.
        if (viewModel != null) {
            getLifecycle().removeObserver(viewModel);
        }
        if (binding != null) {
            binding.unbind();
        }

    }


    public String getFragmentTag() {
        return fragmentTag;
    }

    /**
     * Called from onViewCreated, so every event is observed with the view lifecycle owner and the
     * observers go with the view instead of piling up when it is created again.
     */
    public void observeEvents() {
        // Each observer only calls the fragment method of the same action, and that method then
        // chooses between handling it locally and forwarding to the activity.
        viewModel.getEvents().getStartActivityEvent().observe(getViewLifecycleOwner(), new Observer<FragmentEvent>() {
            @Override
            public void onChanged(@Nullable FragmentEvent intentEvent) {
                BaseFragment.this.startActivity(intentEvent);
            }
        });

        viewModel.getEvents().getStartActivityIntentEvent().observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(@Nullable Intent event) {
                BaseFragment.this.startActivityIntent(event);
            }
        });
        viewModel.getEvents().getFinishEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String event) {
                BaseFragment.this.finishAction();
            }
        });

        // getStartOtherFragmentEvent exists only on FragmentViewEvents; it is reachable because
        // BaseFragmentViewModel narrows getEvents to that type.
        viewModel.getEvents().getStartOtherFragmentEvent().observe(getViewLifecycleOwner(), new Observer<FragmentEvent>() {
            @Override
            public void onChanged(@Nullable FragmentEvent event) {
                BaseFragment.this.startOtherFragment(event);
            }
        });

        viewModel.getEvents().getBackPressedEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String event) {
                BaseFragment.this.backPressed();
            }
        });

        viewModel.getEvents().getShowExtLayoutEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String event) {
                BaseFragment.this.showExtLayout();
            }
        });

        viewModel.getEvents().getCloseExtLayoutEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String event) {
                BaseFragment.this.closeExtLayout();
            }
        });
    }

    public boolean isExtLayoutShowing() {
        // True only while the container is VISIBLE. showExtLayout sets that state, and
        // closeExtLayout and setExtLayout clear it.
        return supportsExtLayout() && extBinding != null && extBinding.extLayout != null
                && extBinding.extLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isDismissOnBack() {
        return false;
    }

    /**
     * Consumes the back press only when the overlay is visible and isDismissOnBack is overridden
     * to return true. With the default false this returns false and the caller handles back
     * itself.
     */
    public boolean handleBackPress() {
        if (isExtLayoutShowing() && isDismissOnBack()) {
            closeExtLayout();
            return true;
        }
        return false;
    }

    /**
     * Read by the container's click listener installed in setExtLayout, after the overlay declines
     * the click.
     */
    public boolean isDismissOnTouchOutside() {
        return false;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public VM createViewModel(Class<VM> aClass) {
        // ViewModelProviders.of(activity) reuses the activity's instance for the same class. Any
        // other host, including a missing activity, makes this throw a RuntimeException.
        if (getActivity() instanceof AppCompatActivity) {
            return ViewModelProviders.of(getActivity()).get(aClass);
        } else {
            throw new RuntimeException("fragment 父 actvity 必须为AppCompatActivity 子类\n" +
                    " 懒得写AndroidViewModelFactory,就这么弄吧");
        }
    }

    @Override
    public void startActivity(FragmentEvent event) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        FragmentActivity activity = getActivity();
        // ActivityCallbacks is checked before FragmentEventListener; an activity implementing
        // neither only produces a log line.
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).startActivity(event);
        } else if (activity instanceof FragmentEventListener) {
            ((FragmentEventListener) activity).startActivity(event);
        } else {
            Logger.debug(TAG + "\n 使用 startActivityAction 方法 Activity 必须实现" +
                    "IBaseFragmentsActivityAction ,IBaseActivityAction 接口 或者继承BaseActivity,BaseFragmentsActivity");
        }
    }

    public void onInitData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void showExtLayout() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        // Makes the container visible before starting the overlay, mirroring closeExtLayout.
        // Without the extension layout, the show request goes to the activity in the same
        // forwarding order.
        if (supportsExtLayout()) {
            extBinding.extLayout.setVisibility(View.VISIBLE);
            extLayout.show();
        } else {
            Logger.debug(TAG + "\n 当前framgnet supprotExtLayout = false, 准备调用activity 的closeExtLayoutAction");
            //supprotExtLayout = false 交给 activity 处理
            FragmentActivity activity = getActivity();
            if (activity instanceof ActivityCallbacks) {
                ((ActivityCallbacks) activity).showExtLayout();
            } else if (activity instanceof FragmentEventListener) {
                ((FragmentEventListener) activity).showExtLayout();
            } else {
                Logger.debug(TAG + "\n 使用 showExtLayoutAction 方法 Activity 必须实现" +
                        "IBaseFragmentsActivityAction ,IBaseActivityAction 接口 或者继承BaseActivity,BaseFragmentsActivity");
            }

        }
    }

    /**
     * 给子类设置
     */
    public void onViewReady() {
    }

    /**
     * Overriding this to return true forces a fresh activity-scoped view model whenever
     * onViewCreated finds viewModel still null.
     */
    protected boolean shouldResetViewModel() {
        return false;
    }

    public void onLoadComplete() {
    }

    /**
     * Defaults to true. Returning false makes the content layout the fragment's root and sends
     * overlay requests to the activity.
     */
    public boolean supportsExtLayout() {
        return true;
    }

    @Override
    public void startActivityIntent(Intent intent) {
        if (getActivity() == null || isDetached()) {
            return;
        }

        FragmentActivity activity = getActivity();

        // Forwards the Intent in the same order as startActivity, so the activity decides how to
        // launch it.
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).startActivityIntent(intent);
        } else if (activity instanceof FragmentEventListener) {
            ((FragmentEventListener) activity).startActivityIntent(intent);
        } else {
            Logger.debug(TAG + "\n 使用 startActivityIntent 方法 Activity 必须实现" +
                    "IBaseFragmentsActivityAction ,IBaseActivityAction 接口 或者继承BaseActivity,BaseFragmentsActivity");
        }
    }

    /**
     * With the extension layout, content is inflated into extBinding.contentLayout and attached
     * there using the field rootViewId. Otherwise the rootViewId parameter is inflated against
     * container without attaching. The two values match when called from onCreateView.
     */
    public ViewGroup inflateContent(int rootViewId) {
        if (supportsExtLayout()) {
            binding = DataBindingUtil.inflate(getLayoutInflater(), this.rootViewId, extBinding.contentLayout, true);
        } else {
            binding = DataBindingUtil.inflate(getLayoutInflater(), rootViewId, container,
                    false);
        }
        //直接为contentView
        if (binding == null) {
            // A null binding means the layout has no data-binding wrapper, so the content view is
            // looked up by id inside the wrapper.
            contentRoot = extRoot.findViewById(R.id.lazy_ext_base_fragment_content);
        } else {
            contentRoot = (ViewGroup) binding.getRoot();
            bindLifecycleOwner();
        }
        return contentRoot;
    }

    public void setExtLayout(ExtLayout extLayout) {
        // Ignored when the overlay has no root or either binding is missing, which is why
        // onCreateView calls this only after inflateContent.
        if (extLayout == null || extLayout.getRoot() == null) {
            return;
        }
        if (extBinding == null || binding == null) {
            return;
        }
        this.extLayout = extLayout;

        // Replaces any previous overlay view, starts the container hidden with content shown, and
        // fills the container with the new overlay root.
        extBinding.extLayout.removeAllViews();
        extBinding.extLayout.setVisibility(View.GONE);
        extBinding.contentLayout.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        extBinding.extLayout.addView(this.extLayout.getRoot(), layoutParams);
        extBinding.extLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks on the container go to the overlay first, and a true from onOutsideClick
                // consumes the click. Otherwise the overlay closes only when
                // isDismissOnTouchOutside returns true.
                if (BaseFragment.this.extLayout != null && BaseFragment.this.extLayout.onOutsideClick(extBinding.extLayout)) {
                    return;
                }
                if (isDismissOnTouchOutside()) {
                    closeExtLayout();
                }
            }
        });
    }


}
