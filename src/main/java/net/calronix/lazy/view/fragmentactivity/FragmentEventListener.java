/*
 * Lets both the host activity and its view model receive fragment events.
 */
package net.calronix.lazy.view.fragmentactivity;

import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.base.ActivityActions;

public interface FragmentEventListener extends ActivityActions {
	/**
	 * 处理子fragment 事件
	 *
	 * @param event 事件
	 */
	void onFragmentEvent(FragmentEvent event);
}
