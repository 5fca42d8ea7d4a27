/*
 * Fragment view model with an empty init; BaseFragment falls back to it when no view model type
 * argument is found.
 */
package net.calronix.lazy.view.fragment;

import android.app.Application;

import androidx.annotation.NonNull;

public class NoneFragmentViewModel extends BaseFragmentViewModel {
    public NoneFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void init() {
        //do nothing
    }
}
