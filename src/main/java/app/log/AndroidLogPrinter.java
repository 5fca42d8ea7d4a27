/*
 * Sends each message to the Android system log at the given priority, and substitutes a fixed
 * placeholder tag when none is given.
 */
package app.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AndroidLogPrinter implements LogWriter {
    @Override
    public void write(int priority, @Nullable String tag, @NonNull String message) {
        LogUtils.checkNotNull(message);
        if (tag == null) {
            tag = "NO_TAG";
        }
        Log.println(priority, tag, message);
    }
}
