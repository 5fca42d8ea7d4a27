/*
 * Inflates an overlay layout once in the constructor, with no parent, and serves it as the root.
 * close and onOutsideClick default to doing nothing, and show is left to subclasses.
 */
package net.calronix.lazy.view.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import net.calronix.lazy.view.base.ExtLayout;

public abstract class BaseExtLayout implements ExtLayout {
    private ViewGroup root;

    public BaseExtLayout(Context context, @LayoutRes int id) {
        // A null parent drops the layout's own root layout params, so BaseFragment supplies
        // MATCH_PARENT params when it adds this root.
        root = (ViewGroup) LayoutInflater.from(context).inflate(id, null);
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }

    public <T extends View> T findView(int id) {
        return root.findViewById(id);
    }

    @Override
    public void close() {

    }


    @Override
    public boolean onOutsideClick(ViewGroup layout) {
        return false;
    }
}
