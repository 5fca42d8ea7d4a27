/*
 * Builds each screen in a fixed order during onCreate: orientation, then onPreCreate, then either
 * a wrapper layout holding the page and a hidden loading overlay (with data binding on) or the
 * page alone. initialize reads the intent Bundle, inflates the page, finds the model class from
 * the subclass's type arguments, binds the model, subscribes to its event holder, and runs init
 * and initModel in the order isViewModelFirst picks. Model events for navigation, intents, the
 * overlay, back and finish are routed to this activity's methods. A back press goes first to a
 * fragment, then closes a visible overlay, then finishes. onDestroy removes the model observer and
 * unbinds the page.
 */
package net.calronix.lazy.view.activity;

import app.log.Logger;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.calronix.lazy.R;
import net.calronix.lazy.databinding.LazyExtBaseActivityBinding;
import net.calronix.lazy.event.EventMarker;
import net.calronix.lazy.utils.ActivityUtils;
import net.calronix.lazy.utils.Router;
import net.calronix.lazy.view.BackPressListener;
import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.RxActivity;
import net.calronix.lazy.view.base.ExtLayout;
import net.calronix.lazy.view.base.ViewConfig;
import net.calronix.lazy.view.loading.LoadingMarker;
import net.calronix.lazy.view.loading.RotatingLoadingLayout;

/**
 *
 * {@link #initViewModel}初始化优先级：1.构造方法; 2.{@link #createViewModel}
 * {@link #inflateContent}将xml资源加载到{@link #contentContainer}
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseActivityViewModel> extends RxActivity implements ActivityCallbacks, EventMarker,
        ViewConfig<V, VM>, LoadingMarker {

    /**
     * 当前的mViewModel.
     */
    protected VM viewModel;

    /**
     * Wrapper layout, set as the content only when isDataBindingEnabled is true. Its binding
     * provides contentLayout for the page and extLayout for the overlay.
     */
    protected int layoutId = R.layout.lazy_ext_base_activity;

    /**
     * Stays null when data binding is off.
     */
    protected LazyExtBaseActivityBinding binding;

    /**
     * The wrapper root, or the window's android.R.id.content frame when no wrapper binding was
     * made.
     */
    protected ViewGroup contentView;

    /**
     * viewModel的BR的id
     */
    protected int viewModelVariableId;

    /**
     * 页面内容的Binding
     */
    protected V viewBinding;

    /**
     * 初始化数据{@link #loadActivityBundle(Intent)}而来
     */
    protected Bundle activityBundle;

    /**
     * viewDataBinding最外层父容器
     */
    protected ViewGroup contentContainer;

    /**
     * Assigned only by setLoadingView when both bindings exist; while null, showExtLayout and
     * closeExtLayout do nothing.
     */
    private ExtLayout loadingController;

    /**
     * 设置屏幕方向
     *
     * @param requestedOrientation
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (ActivityUtils.isTranslucent()) {
                // Skip on Android 8.0 when ActivityUtils.isTranslucent() is true
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void onPreCreate() {
    }

    /**
     * 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before onPreCreate and super.onCreate, so getScreenOrientation (portrait by
        // default) applies before any view is built.
        setRequestedOrientation(getScreenOrientation());
        // Hook for any work that has to run before super.onCreate.
        onPreCreate();

        super.onCreate(savedInstanceState);

        if (isDataBindingEnabled()) {
            // The wrapper must exist before initialize, because inflateContent places the page
            // inside binding.contentLayout.
            setupContentView();
            initialize();
            //set loadingView
            // The loading view is added to extLayout in a hidden state; setLoadingView keeps it as
            // the controller only when both bindings exist.
            setLoadingView(new RotatingLoadingLayout(this));
        } else {
            // The page layout becomes the whole content view and no overlay is set, so
            // loadingController stays null.
            initialize();
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Each step checks its field for null, so this runs even when no model or page binding was
     * created.
     */
    public void releaseResources() {
        if (viewModel != null) {
            //remove observer
            getLifecycle().removeObserver(viewModel);
        }
        if (viewBinding != null) {
            //解除Binding绑定
            viewBinding.unbind();
        }
    }

    /**
     * 是否数据绑定支持。 默认为false
     *
     * @return
     */
    public boolean isDataBindingEnabled() {
        return false;
    }

    public ViewGroup setupContentView() {
        // DataBindingUtil.setContentView returns null for a layout without a data-binding root,
        // which leads to the content-frame fallback below.
        binding = DataBindingUtil.setContentView(this, layoutId);
        if (binding != null) {
            contentView = (ViewGroup) binding.getRoot();
        } else {
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return contentView;
    }

    /**
     * 设置LifecycleOwner
     */
    public void bindLifecycleOwner() {
        // Only the wrapper is guarded by the data-binding flag. inflateContent calls this only
        // once viewBinding is non-null.
        if (isDataBindingEnabled()) {
            //绑定LifecycleOwner
            if (binding != null) {
                binding.setLifecycleOwner(this);
            }
        }
        //绑定LifecycleOwner
        viewBinding.setLifecycleOwner(this);
    }

    /**
     * 初始化ViewModel
     */
    protected void initViewModel() {
        // A model already assigned is kept; only a null field is filled.
        if (viewModel == null) {
            Class<VM> modelClass;
            // Reads the nearest superclass that has type arguments. With class Main extends
            // BaseActivity<MainBinding, MainViewModel>, index 1 gives MainViewModel, also for a
            // subclass of Main. With none below BaseActivity it falls back to NoneActivityViewModel.
            Type type = getClass().getGenericSuperclass();
            while (type instanceof Class && type != BaseActivity.class) {
                type = ((Class) type).getGenericSuperclass();
            }
            if (type instanceof ParameterizedType) {
                // Index 1 because VM is the second type parameter of BaseActivity<V, VM>.
                modelClass = (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                //如果没有指定泛型参数，则默认使用NoneActivityViewModel
                modelClass = (Class) NoneActivityViewModel.class;
            }

            viewModel = createViewModel(modelClass);
        }
    }

    @Override
    public void onBackPressed() {
        // An activity that implements BackPressListener lets its fragment's handleBackPress act
        // first; true consumes the press.
        if (this instanceof BackPressListener && ((BackPressListener) this).getFragment().handleBackPress()) {
            return;
        }

        backPressed();
    }

    @Override
    public void backPressed() {
        // With the overlay visible and shouldHideLoading true (the default), the first back closes
        // the overlay and a second back finishes.
        if (isContainerVisible()) {
            if (shouldHideLoading()) {
                //关闭加载中视图
                closeExtLayout();
            } else {
                finishAction();
            }
        } else {
            finishAction();
        }
    }

    /**
     * The exit that backPressed uses; override it to change how back leaves the screen.
     */
    @Override
    public void finishAction() {
        finish();
    }

    /**
     * 开启数据监听
     */
    public void observeViewModel() {
        // Each observer is tied to this activity as LifecycleOwner, so LiveData delivers only
        // while the activity is started and drops the observers at destroy.
        if (viewModel != null) {
            viewModel.getEventHolder().getStartActivityEvent().observe(this, new Observer<FragmentEvent>() {
                @Override
                public void onChanged(@Nullable FragmentEvent event) {
                    BaseActivity.this.navigate(event);
                }
            });

            viewModel.getEventHolder().getStartActivityIntentEvent().observe(this, new Observer<Intent>() {
                @Override
                public void onChanged(@Nullable Intent params) {
                    BaseActivity.this.startActivityIntent(params);
                }
            });

            viewModel.getEventHolder().getShowExtLayoutEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    BaseActivity.this.showExtLayout();
                }
            });

            viewModel.getEventHolder().getCloseExtLayoutEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    BaseActivity.this.closeExtLayout();
                }
            });

            viewModel.getEventHolder().getBackPressedEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    BaseActivity.this.backPressed();
                }
            });

            viewModel.getEventHolder().getFinishEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    // Calls finish() directly, so an override of finishAction does not apply to this
                    // event.
                    BaseActivity.this.finish();
                }
            });
        }
    }

    /**
     * 初始化，注意执行顺序
     */
    protected void initialize() {
        // Order matters: viewBinding and viewModel must both exist before bindViewModelVariable,
        // the model before observeViewModel, and both before loadData.
        initActivityBundle();
        setupLayout();
        initImmersionBar();
        initViewModel();
        bindViewModelVariable();
        observeViewModel();

        loadData();
    }

    /**
     * 获取传递参数
     */
    private void initActivityBundle() {
        // Cleared first, so an override of loadActivityBundle that assigns nothing still ends with
        // an empty Bundle. After this method the field is never null.
        activityBundle = null;

        Intent intent = getIntent();
        loadActivityBundle(intent);

        if (activityBundle == null) {
            activityBundle = new Bundle();
        }
    }

    /**
     * 启动Activity，获取参数，子类重写则新增判断逻辑
     *
     * @param intent
     */
    @MainThread
    protected void loadActivityBundle(@NonNull Intent intent) {
        // Uses the key under which FragmentEvent.setActivityBundle stores its Bundle. A missing
        // extra yields null.
        activityBundle = intent.getBundleExtra("activity_bundle_key");
    }

    protected void setupLayout() {
        // Both branches inflate the same id; a zero id only adds the logged error.
        if (getRootViewId() != 0) {
            inflateContent(getRootViewId());
        } else {
            Logger.error("RootViewId == 0 ,请设置RootViewId  class:" + this.getClass().getSimpleName());
            inflateContent(getRootViewId());
        }
    }

    /**
     * Declared again here so that calls to init() resolve to this class and not to the private
     * init() of androidx FragmentActivity, which would fail with IllegalAccessError.
     */
    @Override
    public abstract void init();

    protected void loadData() {
        // With the default false, init() runs first and then viewModel.initModel().
        if (isViewModelFirst()) {
            viewModel.initModel();
            init();
        } else {
            init();
            viewModel.initModel();
        }
    }

    /**
     * 通过getViewModelId获取ViewModel的BR id并绑定
     */
    protected void bindViewModelVariable() {
        // With the default id 0, setVariable is skipped and the page binding gets no model.
        viewModelVariableId = getViewModelId();
        if (viewModelVariableId != 0) {
            if (viewBinding == null) {
                Log.e("BaseActivity", "mBinding 为null");
            } else {
                //执行绑定
                viewBinding.setVariable(viewModelVariableId, viewModel);
                viewBinding.setLifecycleOwner(BaseActivity.this);
            }
        }
        // The model gets this activity through attachView. It is then registered as a lifecycle
        // observer, which releaseResources removes.
        if (viewModel != null) {
            viewModel.attachView(this);
        }
        getLifecycle().addObserver(viewModel);
    }

    /**
     * ViewModel的BR id，为0时不绑定
     *
     * @return
     */
    @Override
    public int getViewModelId() {
        return 0;
    }

    /**
     * 是否先初始化ViewModel 然后再加载数据
     * 如果为true先调用ViewModel的initModel() 然后调用init()
     * 反之
     * 如果为false先调用init() 然后 再调用ViewModel的initModel()
     * 托底为false
     *
     * @return
     */
    protected boolean isViewModelFirst() {
        return false;
    }

    /**
     * ExtLayout是否在可视状态
     *
     * @return true 加载布局可见状态， 反之
     */
    public boolean isContainerVisible() {
        // Always false without the wrapper binding, so back then goes straight to finishAction.
        return binding != null && binding.extLayout != null && binding.extLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * 是否可以通过按back键隐藏Loading界面
     * 默认为true
     *
     * @return
     */
    public boolean shouldHideLoading() {
        return true;
    }

    /**
     * 是否单击区域隐藏Loading界面
     * 默认false
     *
     * @return
     */
    public boolean isClickToHide() {
        // Read by the overlay click listener only after loadingController.onOutsideClick has
        // returned false.
        return false;
    }

    /**
     * 创建一个ViewModel
     *
     * @param cls cls
     * @return VM
     */
    public VM createViewModel(Class<VM> cls) {
        // Scoped to this activity, so the same instance is returned again after a configuration
        // change.
        return ViewModelProviders.of(this).get(cls);
    }

    @Override
    public void showExtLayout() {
        // Null when setLoadingView never accepted a view, for example with data binding off.
        if (loadingController == null) {
            return;
        }

        binding.extLayout.setVisibility(View.VISIBLE);
        loadingController.show();
    }

    @Override
    public void closeExtLayout() {
        if (loadingController == null) {
            return;
        }

        binding.extLayout.setVisibility(View.GONE);
        loadingController.close();
    }

    @Override
    public void startActivity(FragmentEvent event) {
        // This overload from the actions contract goes the same way as navigate, through Router.
        navigate(event);
    }

    public void navigate(FragmentEvent event) {

        Router.navigateFromActivity(this, event);
    }

    @Override
    public void startActivityIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * 状态栏设置，子类重写
     */
    public void initImmersionBar() {
    }

    /**
     * 设置屏幕方向（垂直、水平）
     * 默认{@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
     *
     * @return int
     */
    public int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 加载viewBinding并设置到{@link #contentContainer}
     *
     * @param layoutResId
     * @return
     */
    public ViewGroup inflateContent(int layoutResId) {
        // With data binding on, the page is inflated from getRootViewId into contentLayout and
        // attached at once. Otherwise layoutResId becomes the whole content view.
        if (isDataBindingEnabled()) {
            //inflate
            viewBinding = DataBindingUtil.inflate(getLayoutInflater(), getRootViewId(), binding.contentLayout, true);
        } else {
            viewBinding = DataBindingUtil.setContentView(this, layoutResId);
        }


        // A null binding means the layout has no data-binding root, so the container is looked up
        // by id in the decor view.
        if (viewBinding == null) {
            //获取填充外部容器
            contentContainer = getWindow().getDecorView().findViewById(R.id.lazy_ext_base_activity_content);
        } else {
            contentContainer = (ViewGroup) viewBinding.getRoot();

            //bind LifecycleOwner
            bindLifecycleOwner();
        }
        return contentContainer;
    }

    /**
     * 设置加载布局到ExtLayout容器
     *
     * @param loadingController
     */
    public void setLoadingView(ExtLayout loadingController) {
        // Rejects a missing controller or root, or a missing wrapper or page binding. On rejection
        // the earlier controller, if any, stays in place.
        if (loadingController == null || loadingController.getRoot() == null) {
            return;
        }
        if (binding == null || viewBinding == null) {
            return;
        }

        this.loadingController = loadingController;

        //clear all childs
        binding.extLayout.removeAllViews();
        binding.extLayout.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //addView
        binding.extLayout.addView(this.loadingController.getRoot(), layoutParams);

        binding.extLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller gets the click first and may consume it; otherwise the overlay
                // closes only when isClickToHide returns true.
                if (BaseActivity.this.loadingController != null && BaseActivity.this.loadingController.onOutsideClick(binding.extLayout)) {
                    return;
                } else if (BaseActivity.this.isClickToHide()) {
                    //关闭加载中视图
                    BaseActivity.this.closeExtLayout();
                }
            }
        });
    }
}
