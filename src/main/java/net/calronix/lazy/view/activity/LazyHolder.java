package net.calronix.lazy.view.activity;

import net.calronix.lazy.view.base.EventHolder;

/**
 * Adds nothing to EventHolder; it is the type BaseActivityViewModel exposes as its holder.
 */
public class LazyHolder extends EventHolder {
}
