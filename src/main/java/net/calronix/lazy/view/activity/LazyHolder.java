package net.calronix.lazy.view.activity;

import net.calronix.lazy.view.base.BaseViewEvents;

/**
 * Adds nothing to BaseViewEvents; it is the type BaseActivityViewModel exposes as its holder.
 */
public class LazyHolder extends BaseViewEvents {
}
