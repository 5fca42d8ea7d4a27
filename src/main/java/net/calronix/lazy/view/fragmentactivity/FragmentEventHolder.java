/*
 * Gives lazy access to the one live event that carries fragment events.
 */
package net.calronix.lazy.view.fragmentactivity;

import net.calronix.lazy.event.SingleLiveEvent;
import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.activity.LazyHolder;

public class FragmentEventHolder extends LazyHolder {


    private SingleLiveEvent<FragmentEvent> event;

    public SingleLiveEvent<FragmentEvent> getEvent() {
        // The result of ensureEvent is written back to the field, so later calls pass that stored
        // value back in.
        return event = ensureEvent(event);
    }


}
