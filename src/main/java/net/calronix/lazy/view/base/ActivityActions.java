/*
 * Declares the actions a screen exposes: starting an activity from an Intent or a FragmentEvent,
 * showing or closing the extension layout, finishing, and handling back, plus an inherited init
 * step.
 */
package net.calronix.lazy.view.base;

import android.content.Intent;

import net.calronix.lazy.view.FragmentEvent;

/**
 * Activity和activty表现出来的方法
 */
public interface ActivityActions extends Initializable {

    /**
     * 跳转Activity
     *
     * @param intent .
     */
    void startActivityIntent(Intent intent);

    /**
     * 跳转Activity
     *
     * @param event .
     */
    void startActivity(FragmentEvent event);
    /**
     * 显示扩展布局
     */
    void showExtLayout();

    /**
     * 关闭拓展布局
     */
    void closeExtLayout();

    /**
     * finish Activity
     */
    void finishAction();
    void backPressed();
}
