/*
 * Abstract AndroidViewModel base that only passes the Application to its superclass and adds no
 * state of its own.
 */
package net.calronix.lazy.view.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public abstract class BaseFragmentSharedVM extends AndroidViewModel {


    public BaseFragmentSharedVM(@NonNull Application application) {
        super(application);

    }
}
