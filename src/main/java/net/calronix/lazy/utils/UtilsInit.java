/*
 * Sets up the utilities in one call: it stores the Context for ObservableStore and the Router
 * transition pair, with -1 for both when they are not given.
 */
package net.calronix.lazy.utils;

import android.content.Context;

public final class UtilsInit {
    public static void init(Context config, String mmkvId, int transitionEnterId, int transitionExitAnimId) {
        ObservableStore.init(config);
        Router.setTransitionAnim(transitionEnterId, transitionExitAnimId);
    }

    public static void init(Context config, String mmkvId) {
        init(config, mmkvId, -1, -1);
    }
}
