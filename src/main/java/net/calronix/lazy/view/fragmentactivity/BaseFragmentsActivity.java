package net.calronix.lazy.view.fragmentactivity;

import app.log.Logger;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.calronix.lazy.utils.Router;
import net.calronix.lazy.utils.StringUtils;
import net.calronix.lazy.view.BackPressListener;
import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.activity.BaseActivity;
import net.calronix.lazy.view.fragment.BaseFragment;

/**
 * 承载多个 BaseFragment 的 Activity
 * <p>
 * 栈模式下使用 {@link #changeFragment(String)} 打开 Fragment, 返回时逐个出栈;
 * 非栈模式下使用 {@link #startFragment(String)} 打开 Fragment.
 * <p>
 * Fragment 通过 {@link Router#getFragment(String)} 创建.
 */

public abstract class BaseFragmentsActivity<V extends ViewDataBinding, VM extends BaseFragmentsActivityViewModel>
    extends BaseActivity<V, VM> implements FragmentEventListener, FragmentContainerHost<V, VM>, BackPressListener {


  public final static String TAG = BaseFragmentsActivity.class.getSimpleName();


  /**
   * Only used in stack mode; handleBack pops it one entry at a time and never empties it, and a
   * reopened fragment moves to the top.
   */
  private Stack<BaseFragment> fragmentStack = new Stack<>();
  /**
   * Only used outside stack mode; entries are added on first open and never removed.
   */
  private List<BaseFragment> fragmentList = new ArrayList<>();
  /**
   * Overwritten by each hide, remove and show, so it only ever holds the last transaction begun.
   */
  private FragmentTransaction transaction;
  private BaseFragment currentFragment = null;
  private BaseFragment previousFragment = null;

  /**
   * Replaced by the launching intent, by each fragment event and, on back, by the args the new top
   * was cached with, then handed to onInitData on every switch.
   */
  private Bundle fragmentArgs;
  private String container;
  private boolean initialized = false;



  /**
   * 读取 intent 中传递给 Fragment 的参数, 没有时使用空的 Bundle
   *
   * @param intent 启动当前 Activity 的 intent
   */
  @Override
  protected void loadActivityBundle(@NonNull Intent intent) {
    super.loadActivityBundle(intent);
    fragmentArgs = null;
    // Missing extra falls back to an empty Bundle below, so onInitData never receives null from
    // the launch path.
    fragmentArgs = intent.getBundleExtra("fragment_bundle_key");
    if (fragmentArgs == null) {
      fragmentArgs = new Bundle();
    }
  }

  @Override
  public BaseFragment getFragment() {
    return currentFragment;
  }

  @Override
  protected void initViewModel() {
    if (viewModel == null) {
      Type superclass = getClass().getGenericSuperclass();
      while (superclass instanceof Class && superclass != BaseFragmentsActivity.class) {
        superclass = ((Class) superclass).getGenericSuperclass();
      }
      if (superclass instanceof ParameterizedType) {
        // Index 1 is the VM type argument of the nearest superclass that has type arguments, so a
        // subclass one more level down gets the same VM.
        Class<VM> vmClass = (Class<VM>) ((ParameterizedType) superclass).getActualTypeArguments()[1];
        viewModel = createViewModel(vmClass);
      } else
        viewModel = createViewModel((Class<VM>) NoneFragmentsActivityViewModel.class);
    }
  }

  @Override
  public void onBackPressed() {
    backPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init sets this flag; if the subclass replaced the init path and init never ran, the
    // activity closes instead of showing an empty container.
    if (!initialized) {
      Logger.log(  "\n \n"+TAG + "子类请不要重写 init()方法,初始化请使用initContainer(),否则白屏\n\n");
      finishAction();
    }
  }

  private void handleBack() {
    if (currentFragment != null) {
      // A fragment returning true consumes the back press, and neither the stack nor the activity
      // changes.
      if (currentFragment.handleBackPress()) {
        Logger.log(TAG + "fragment 要自己处理返回事件  ");
        return;
      }
    }
    Logger.log(TAG + "fragment 不需要自己处理返回事件  ");

    if (!isStackMode()) {
      finish();
      return;
    }
    // With one fragment left, back closes the activity instead of popping, so the stack never goes
    // empty while shown.
    if (fragmentStack.size() > 1) {
      BaseFragment fragment = fragmentStack.pop();
      removeFragment(fragment);
      // The new top was already added earlier, so it is passed as shown and receives
      // onLoadComplete again, with the args it was opened with.
      BaseFragment top = fragmentStack.peek();
      fragmentArgs = top.getArguments();
      switchFragment(top, true);
    } else {
      currentFragment = null;
      finish();
    }

  }


  @Override
  protected void onStart() {
    super.onStart();
    // onStart and onStop reuse the fragment's onLoadComplete and onViewReady hooks, the same ones
    // used when switching fragments.
    if (currentFragment != null && currentFragment.isVisible()) {
      currentFragment.onLoadComplete();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (currentFragment != null && currentFragment.isVisible()) {
      currentFragment.onViewReady();
    }
  }

  @Override
  public void observeViewModel() {
    super.observeViewModel();
    viewModel.getEvents().getEvent().observe(this, new Observer<FragmentEvent>() {
      @Override
      public void onChanged(@Nullable FragmentEvent event) {
        onFragmentEvent(event);
      }
    });
  }

  private void pauseFragment(BaseFragment fragment) {
    hideFragment(fragment);
    fragment.onViewReady();
  }

  /**
   * 按 path 从当前缓存(栈或列表)中查找 Fragment
   *
   */
  private @Nullable
  BaseFragment findCachedFragment(String path) {
    BaseFragment cachedFragment = null;
    if (StringUtils.isEmpty(path)) {
      return cachedFragment;
    }
    // Search covers only the collection for the current mode; a Stack is a List, so one loop
    // serves both.
    List<BaseFragment> list = isStackMode() ? fragmentStack : fragmentList;
    for (BaseFragment fragment : list) {
      if (path.equals(fragment.getFragmentTag())) {
        cachedFragment = fragment;
        break;
      }
    }
    return cachedFragment;
  }


  /**
   * optFragment 打开 BaseFragment fragment
   * <p>
   *
   * @param fragmentPath 待打开的 Fragment 路径
   */
  private void openFragment(String fragmentPath) {
    if (StringUtils.isEmpty(fragmentPath)) {
      Logger.log(TAG + "->optFragment   path 为空");
      return;
    }

    BaseFragment fragment = findCachedFragment(fragmentPath);
    if (fragment == null) {
      Logger.log(TAG + "->optFragment->findFragmentFromCache 为空,准备ARouter创建");
      fragment = createFragment(fragmentPath);
    }
    if (fragment == null) {
      return;
    }

    // A cached fragment already attached is treated as shown before; only a new or detached one is
    // cached and gets no onLoadComplete.
    boolean haveShowed = true;
    // 若 fragment 未被添加,添加进缓存
    if (!fragment.isAdded()) {
      // A found fragment that is not added is cached again, so the same instance can appear twice
      // in the stack or list.
      cacheFragment(fragment);
      haveShowed = false;
    } else if (isStackMode()) {
      // A reopened fragment moves to the top, so back returns to the one it was opened from.
      fragmentStack.remove(fragment);
      fragmentStack.push(fragment);
    }

    if (fragment == null) {
      return;
    }
    try {
      switchFragment(fragment, haveShowed);
    } catch (Exception e) {
      Logger.log(TAG + "showFragment 过程中出问题:" + e.getMessage());
    }
  }

  /**
   * 隐藏 BaseFragment
   *
   * @param base 待隐藏的 BaseFragment
   */
  @MainThread
  private void hideFragment(BaseFragment base) {
    if (!base.isAdded()) {
      return;
    }
    transaction = getSupportFragmentManager().beginTransaction();
    transaction.hide(base);
    // commitAllowingStateLoss lets the change go through after state is saved, at the cost of
    // losing it if the activity is restored.
    transaction.commitAllowingStateLoss();
  }

  @MainThread
  private void changeFragment(String targetFragmentPath) {
    if (!isStackMode()) {
      // The log names the wrong method; the call is ignored in list mode.
      Logger.log(TAG + "非stack 模式 请使用changeFragment");
      return;
    }
    openFragment(targetFragmentPath);
  }

  /**
   * 移除 BaseFragment
   *
   * @param dest 待移除的 BaseFragment
   */
  @MainThread
  private void removeFragment(@NonNull BaseFragment dest) {
    if (!dest.isAdded()) {
      return;
    }
    transaction = getSupportFragmentManager().beginTransaction();
    transaction.remove(dest);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void backPressed() {
    handleBack();
  }

  /**
   * 添加 BaseFragment 到当前缓存, 栈模式下入栈, 否则加入列表
   *
   * @param toCache 待缓存的 BaseFragment
   */
  @MainThread
  private void cacheFragment(@NonNull BaseFragment toCache) {
    // Kept with the fragment, so a back to it hands it its own args again.
    toCache.setArguments(fragmentArgs);
    if (isStackMode()) {
      fragmentStack.push(toCache);
    } else {
      fragmentList.add(toCache);
    }
  }

  @MainThread
  private BaseFragment createFragment(@NonNull String fragmentPath) {
    if (StringUtils.isEmpty(fragmentPath)) {
      return null;
    }

    // Router 找不到对应 Fragment 时返回 null
    BaseFragment fragment = Router.getFragment(fragmentPath);
    if (fragment == null) {
      Logger.log("ARouter 没有找到相应的fragment : "+fragmentPath+",查看 @router 是否注册, 组是否正确 或 最近修改的xml 是否正确 ," +
          "或者在BaseFragment 中直接使用getShareVM作为变量初始化 ," +
          "此时getActivity() = null");
      return null;
    }

    // The path becomes the tag that findCachedFragment matches on, so opening the same path again
    // reuses this instance.
    fragment.setFragmentTag(fragmentPath);
    return fragment;
  }


  @Override
  public void onFragmentEvent(FragmentEvent event) {
    // Container and args are taken from the event before opening, so the next switch uses this
    // event's args.
    container = null;
    fragmentArgs = null;
    container = event.getTag();
    fragmentArgs = event.getFragmentBundle();
    if (isStackMode())
      changeFragment(event.getTargetFragment());
    else
      startFragment(event.getTargetFragment());
  }

  /**
   * 非栈模式下启动 BaseFragment
   *
   * @param targetFragmentPath 待启动的 Fragment 路径
   */
  @MainThread
  private void startFragment(@NonNull String targetFragmentPath) {
    if (isStackMode()) {
      Logger.log("stack 模式 请使用startFragment");
      return;
    }
    openFragment(targetFragmentPath);
  }



  /**
   * 显示 BaseFragment, 未添加时先添加到容器
   *
   * @param base 待展示的 BaseFragment ,可能是从缓存来的
   */
  @MainThread
  private void showFragment(BaseFragment base) {
    transaction =
        getSupportFragmentManager()
            .beginTransaction();
    if (!base.isAdded()) {
      // Added to getContainerId only once; later switches just show the fragment.
      transaction.add(getContainerId(), base);
    }

    transaction.show(base);
    transaction.commitAllowingStateLoss();
  }

  private void switchFragment(BaseFragment current, boolean haveShowed) {
    // Reopening the fragment already on screen is a no-op, so its onInitData is not called again.
    if (currentFragment == current) {
      return;
    }
    previousFragment = currentFragment;
    currentFragment = current;
    // The new fragment is shown and given its args before the previous one is hidden and paused.
    showFragment(currentFragment);
    if (haveShowed) {
      currentFragment.onLoadComplete();
    }
    currentFragment.onInitData(fragmentArgs);
    if (previousFragment != null)
      pauseFragment(previousFragment);
  }

  @Override
  public void init() {
    initialized = true;
    // 0 means no container id, which the fragment transactions cannot use, so the activity closes.
    if (getContainerId() == 0) {
      Logger.log("\n \n " + TAG + " getContainerId 为null ,请设置 container id ");
      finishAction();
      return;
    }
    String path = getTargetFragmentKey(getIntent());
    if (StringUtils.isEmpty(path)) {
      Logger.log("\n \n " + TAG + " fragment  path 为 null 准备加载defaultFragment\n\n");
    }
    // 没有从上个页面获取到 Fragment ,使用 defaultFragment
    path = StringUtils.isEmpty(path) ? getDefaultFragmentPath() : path;
    if (StringUtils.isEmpty(path)) {
      Logger.log("\n \n " + TAG + "子类中,没有默认的fragment,也没有传递fragment path\n\n");
      finishAction();
      return;
    }
    if (isStackMode()) {
      changeFragment(path);
    } else {
      startFragment(path);
    }
    // openFragment fails silently, so a first fragment that could not be created closes the activity.
    if (currentFragment == null) {
      finishAction();
      return;
    }
    onFragmentsReady();
  }

  /**
   * 获取上个页面传递过来的 Fragment 的 tag, 即 Router 的 path
   *
   * @see BaseFragment#getFragmentTag()
   */
  @MainThread
  private String getTargetFragmentKey(@NonNull Intent intent) {
    return intent.getStringExtra("target_fragment_key");
  }

  ////////////////////////////以下 子类实现部分/////////////////////
  public abstract String getDefaultFragmentPath();

  public abstract void onFragmentsReady();//多个fragment完成
}
