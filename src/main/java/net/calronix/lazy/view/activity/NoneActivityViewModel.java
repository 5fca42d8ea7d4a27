package net.calronix.lazy.view.activity;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Fallback model chosen when no superclass of the Activity gives type arguments.
 */
public class NoneActivityViewModel extends BaseActivityViewModel {

    public NoneActivityViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 托底实现，不执行任何操作
     */
    @Override
    public void initModel(){
    }
}
