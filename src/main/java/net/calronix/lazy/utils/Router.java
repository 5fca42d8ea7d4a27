/*
 * Opens ARouter destinations by path, applying one enter and exit transition pair held in static
 * fields, and fetches fragment instances by path.
 */
package net.calronix.lazy.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.fragment.BaseFragment;

public class Router {
    /**
     * -1 until setTransitionAnim runs; navigateTo passes the current pair on every navigation.
     */
    public static int transitionEnterAnim = -1;
    public static int transitionExitAnim  = -1;

    public static void setTransitionAnim(int transitionEnterAnim, int transitionExitAnim) {

        Router.transitionEnterAnim = transitionEnterAnim;
        Router.transitionExitAnim = transitionExitAnim;
    }

    public static void navigateFromActivity(Activity activity, FragmentEvent eventTo) {
        // The event's tag is the route path and its bundle the arguments.
        navigateTo(eventTo.getTag(), activity, eventTo.getBundle());
    }

    public static BaseFragment getFragment(String  key) {
        // navigation without a Context returns the routed object; the cast throws unless the path
        // names a BaseFragment.
        return (BaseFragment) ARouter.getInstance().build(key).navigation();
    }

    public static void navigateTo(String key, Context context, Bundle args) {
        ARouter.getInstance()
                .build(key)
                .with(args)
                .withTransition(transitionEnterAnim, transitionExitAnim)
                // the interceptor service comes from a dex scan, which finds nothing on a JVM; the app has no interceptors
                .greenChannel()
                .navigation(context);
    }

}
