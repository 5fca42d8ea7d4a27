/*
 * Base activity model that owns one LazyHolder of view events, which BaseActivity.observeViewModel
 * subscribes to, and an empty initModel hook for subclasses.
 */
package net.calronix.lazy.view.activity;

import android.app.Application;

import androidx.annotation.NonNull;

import net.calronix.lazy.view.base.BaseViewModel;

public class BaseActivityViewModel extends BaseViewModel {

    public LazyHolder eventHolder = new LazyHolder();

    public BaseActivityViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public LazyHolder getEventHolder() {
        return eventHolder;
    }

    /**
     * Empty by default; BaseActivity.loadData calls it before or after init.
     */
    @Override
    public void initModel() {

    }
}
