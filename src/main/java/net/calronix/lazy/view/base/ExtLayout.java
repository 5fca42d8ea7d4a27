/*
 * Contract for an overlay view: show, close, expose its root view group, and handle clicks outside
 * it.
 */
package net.calronix.lazy.view.base;

import android.view.ViewGroup;

public interface ExtLayout {
    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void close();

    ViewGroup getRoot();

    boolean onOutsideClick(ViewGroup layout);
}
