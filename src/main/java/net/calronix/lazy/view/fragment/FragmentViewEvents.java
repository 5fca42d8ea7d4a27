/*
 * Adds an event for switching to another fragment. It is created on first get like the base
 * events, so the code that posts it and the observers share one instance.
 */
package net.calronix.lazy.view.fragment;

import net.calronix.lazy.event.SingleLiveEvent;
import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.base.BaseViewEvents;

public class FragmentViewEvents extends BaseViewEvents {
    private SingleLiveEvent<FragmentEvent> startOtherFragmentEvent;

    public SingleLiveEvent<FragmentEvent> getStartOtherFragmentEvent() {
        startOtherFragmentEvent = ensureEvent(startOtherFragmentEvent);
        return startOtherFragmentEvent;
    }
}
