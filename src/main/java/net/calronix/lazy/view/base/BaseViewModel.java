package net.calronix.lazy.view.base;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import net.calronix.lazy.view.FragmentEvent;

/**
 * View model that follows its view's lifecycle (BaseViewModel_LifecycleAdapter calls the hooks)
 * and asks the view for actions through the events of getEventHolder, which the view observes.
 */
public abstract class BaseViewModel extends AndroidViewModel implements LifecycleObserver, EventHost {
    private final BaseViewEvents events = new BaseViewEvents();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public BaseViewEvents getEvents() {
        return events;
    }

    /**
     * The events the view observes; the same as getEvents unless a subclass keeps them apart.
     */
    public BaseViewEvents getEventHolder() {
        return getEvents();
    }

    public void initModel() {
    }

    @Override
    public void init() {
    }

    public void attachView(ActivityActions view) {
    }

    @Override
    public void startActivityIntent(Intent intent) {
        getEventHolder().getStartActivityIntentEvent().setValue(intent);
    }

    @Override
    public void startActivity(FragmentEvent event) {
        getEventHolder().getStartActivityEvent().setValue(event);
    }

    @Override
    public void showExtLayout() {
        getEventHolder().getShowExtLayoutEvent().setValue(null);
    }

    @Override
    public void closeExtLayout() {
        getEventHolder().getCloseExtLayoutEvent().setValue(null);
    }

    @Override
    public void finishAction() {
        getEventHolder().getFinishEvent().setValue(null);
    }

    @Override
    public void backPressed() {
        getEventHolder().getBackPressedEvent().setValue(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
