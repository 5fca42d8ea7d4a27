/*
 * Fragment view model base that creates a FragmentViewEvents instance in an instance initializer.
 * getEvents returns it under that narrowed type, which lets BaseFragment reach
 * getStartOtherFragmentEvent.
 */
package net.calronix.lazy.view.fragment;

import android.app.Application;

import androidx.annotation.NonNull;

import net.calronix.lazy.view.base.BaseViewModel;

public abstract class BaseFragmentViewModel extends BaseViewModel {
    public BaseFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    public FragmentViewEvents events;

    {
        events = new FragmentViewEvents();
    }

    @Override
    public FragmentViewEvents getEvents() {
        return events;
    }
}
