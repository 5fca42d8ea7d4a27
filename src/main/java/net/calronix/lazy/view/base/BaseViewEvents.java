/*
 * Holds the one-shot events a view model posts to its screen: starting activities, back press,
 * finish, and showing or closing the extension layout. Each getter creates its event through
 * ensureEvent on first call and stores it in its field. Later calls therefore return the same
 * instance that observers were registered on.
 */
package net.calronix.lazy.view.base;

import android.content.Intent;

import net.calronix.lazy.event.SingleLiveEvent;
import net.calronix.lazy.view.FragmentEvent;

public class BaseViewEvents {

    private SingleLiveEvent<FragmentEvent> startActivityEvent;
    private SingleLiveEvent<Intent> startActivityIntentEvent;
    /**
     * The events without a payload are raw-typed fields, and their getters expose them as
     * SingleLiveEvent<String> through an unchecked conversion.
     */
    private SingleLiveEvent backPressedEvent;
    private SingleLiveEvent showExtLayoutEvent;
    private SingleLiveEvent closeExtLayoutEvent;
    private SingleLiveEvent finishEvent;

    public SingleLiveEvent<String> getBackPressedEvent() {
        backPressedEvent = ensureEvent(backPressedEvent);
        return backPressedEvent;
    }

    public SingleLiveEvent<String> getCloseExtLayoutEvent() {
        closeExtLayoutEvent = ensureEvent(closeExtLayoutEvent);
        return closeExtLayoutEvent;
    }

    public SingleLiveEvent<String> getFinishEvent() {
        finishEvent = ensureEvent(finishEvent);
        return finishEvent;
    }

    public SingleLiveEvent<String> getShowExtLayoutEvent() {
        showExtLayoutEvent = ensureEvent(showExtLayoutEvent);
        return showExtLayoutEvent;
    }

    public SingleLiveEvent<FragmentEvent> getStartActivityEvent() {
        startActivityEvent = ensureEvent(startActivityEvent);
        return startActivityEvent;
    }

    public SingleLiveEvent<Intent> getStartActivityIntentEvent() {
        startActivityIntentEvent = ensureEvent(startActivityIntentEvent);
        return startActivityIntentEvent;
    }

    /**
     * Returns the given event when it is non-null and a new raw SingleLiveEvent otherwise. Callers
     * must store the result back into their field, or each call would hand out a fresh event that
     * nobody observes.
     */
    protected SingleLiveEvent ensureEvent(SingleLiveEvent event) {
        return event == null ? new SingleLiveEvent() : event;
    }

}
