package net.calronix.lazy.view.fragment;

import net.calronix.lazy.event.SingleLiveEvent;
import net.calronix.lazy.view.FragmentEvent2;
import net.calronix.lazy.view.base.BaseViewEvents;

/**
 * Adds the start-other-fragment event; its getter lazily creates it like the base events.
 */
public class FragmentViewEvents extends BaseViewEvents {
    private SingleLiveEvent<FragmentEvent2> startOtherFragmentEvent;

    public SingleLiveEvent<FragmentEvent2> getStartOtherFragmentEvent() {
        startOtherFragmentEvent = ensureEvent(startOtherFragmentEvent);
        return startOtherFragmentEvent;
    }
}
