package app.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

final class LogUtils {
    private LogUtils() {
    }

    static <T> T checkNotNull(@Nullable T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    static String safeToString(@Nullable Object object) {
        return String.valueOf(object);
    }

    static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    static boolean isEmpty(@Nullable CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
