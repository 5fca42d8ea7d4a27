/*
 * Gives the ActivityActions contract an activity-side name and adds no members.
 */
package net.calronix.lazy.view.activity;

import net.calronix.lazy.view.base.ActivityActions;

public interface ActivityCallbacks extends ActivityActions {
}
