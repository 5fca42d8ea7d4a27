/*
 * Adds to the screen actions a getEvents method whose return type the caller picks.
 */
package net.calronix.lazy.view.base;

public interface EventHost extends ActivityActions {
    <T extends BaseViewEvents> T getEvents();
}
