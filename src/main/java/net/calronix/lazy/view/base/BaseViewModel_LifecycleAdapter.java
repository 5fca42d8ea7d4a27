/*
 * Implements the androidx GeneratedAdapter to route lifecycle events to a BaseViewModel. A call
 * flagged onAny goes only to onAny with the owner and the event. Otherwise each specific event
 * maps to the matching no-argument callback. When a MethodCallsLogger is supplied, each callback
 * runs only if approveCall agrees.
 */
package net.calronix.lazy.view.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseViewModel_LifecycleAdapter implements GeneratedAdapter {

    final BaseViewModel viewModel;

    BaseViewModel_LifecycleAdapter(BaseViewModel receiver) {
        this.viewModel = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny branch returns right after onAny, so one callMethods call never also runs an
        // event-specific callback.
        if (onAny) {
            if (!hasLogger || logger.approveCall("onAny", 4)) {
                viewModel.onAny(owner, event);
            }
            return;
        }
        // Events not matched by any branch, such as ON_ANY passed with onAny false, fall through
        // and invoke nothing.
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                viewModel.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                viewModel.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                viewModel.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                viewModel.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                viewModel.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                viewModel.onPause();
            }
            return;
        }
    }
}
