package net.calronix.lazy.utils;

import android.content.res.TypedArray;

public class ActivityUtils {
    /**
     * 应用主题是否透明 (android:windowIsTranslucent)
     */
    public static boolean isTranslucent() {
        TypedArray array = ObservableStore.getConfig().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = array.getBoolean(0, false);
        array.recycle();
        return translucent;
    }
}
