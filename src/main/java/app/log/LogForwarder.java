/*
 * Base for filters that leave the accept decision to subclasses and pass every accepted message
 * unchanged to one writer, fixed at construction.
 */
package app.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LogForwarder implements LogFilter {
    @NonNull
    private final LogWriter writer;

    public LogForwarder(@NonNull LogWriter writer) {
        LogUtils.checkNotNull(writer);
        this.writer = writer;
    }

    @Override
    public void write(int priority, @Nullable String tag, @NonNull String message) {
        writer.write(priority, tag, message);
    }
}
