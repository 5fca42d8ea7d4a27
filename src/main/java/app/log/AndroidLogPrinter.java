package app.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AndroidLogPrinter implements LogPrinter {
    @Override
    public void print(int priority, @Nullable String tag, @NonNull String message) {
        LogUtils.checkNotNull(message);
        if (tag == null) {
            tag = "NO_TAG";
        }
        Log.println(priority, tag, message);
    }
}
