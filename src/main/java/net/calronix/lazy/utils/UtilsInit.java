package net.calronix.lazy.utils;

import net.calronix.lazy.view.fragment.FragmentScreen;

public final class UtilsInit {
    /**
     * mmkvId is not used here; MmkvHelper.init must be called separately.
     */
    public static void init(FragmentScreen config, String mmkvId, int transitionEnterId, int transitionExitAnimId) {
        ObservableStore.init(config);
        Router.setTransitionAnim(transitionEnterId, transitionExitAnimId);
    }

    public static void init(FragmentScreen config, String mmkvId) {
        init(config, mmkvId, -1, -1);
    }
}
