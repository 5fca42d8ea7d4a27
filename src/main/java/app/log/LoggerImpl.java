/*
 * Formats log calls and fans each message out to every planted filter that accepts its priority
 * and tag. A tag set through tag() is held per thread and is used up by the next message logged on
 * that thread. A throwable's stack trace is appended to the message or replaces it. An empty
 * result is replaced by a placeholder before dispatch.
 */
package app.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class LoggerImpl implements LoggerApi {
    /**
     * Held per thread so that concurrent callers never pick up each other's tags.
     */
    private final ThreadLocal<String> tagHolder = new ThreadLocal<>();
    private final List<LogFilter> trees = new ArrayList<>();

    @NonNull
    private String format(@NonNull final String message, @Nullable Object... args) {
        // Without arguments the message is returned as it is, so a literal '%' is kept as text;
        // with arguments, String.format uses the default locale.
        if (args == null || args.length == 0) {
            return message;
        }
        return String.format( message, args);
    }

    @Override
    public LoggerApi tag(final String tag) {
        if (tag != null) {
            tagHolder.set(tag);
        }
        return this;
    }

    @Override
    public void info(@NonNull final String message, @Nullable Object... args) {
        logInternal(Log.INFO, null, message, args);
    }

    @Override
    public void debug(@NonNull final String message, @Nullable Object... args) {
        logInternal(Log.DEBUG, null, message, args);
    }

    @Override
    public void debug(@Nullable final Object object) {
        logInternal(Log.DEBUG, null, LogUtils.safeToString(object));
    }

    @Override
    public void error(@Nullable final Throwable throwable, @NonNull final String message, @Nullable Object... args) {
        logInternal(Log.ERROR, throwable, message, args);
    }



    public synchronized void dispatch(final int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable) {

        // For example, the message "load" with an IOException becomes "load : " followed by the
        // stack trace text.
        if (throwable != null && message != null) {
            message += " : " + LogUtils.getStackTraceString(throwable);
        }
        if (throwable != null && message == null) {
            message = LogUtils.getStackTraceString(throwable);
        }
        if (LogUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }

        // Each filter decides on its own, so one message can reach several filters or none.
        for (LogFilter filter : trees) {
            if (filter.isLoggable(priority, tag)) {
                filter.write(priority, tag, message);
            }
        }
    }

    @Override
    public void plant(@NonNull LogFilter filter) {
        trees.add(LogUtils.checkNotNull(filter));
    }

    private synchronized void logInternal(final int priority, @Nullable final Throwable throwable,
            @NonNull final String message, @Nullable Object... args) {
        LogUtils.checkNotNull(message);
        // popTag runs on every call, so a tag never outlives one message, even when every filter
        // rejects that message.
        dispatch(priority, popTag(), format(message, args), throwable);
    }

    @Nullable
    private String popTag() {
        String tag = tagHolder.get();
        if (tag != null) {
            tagHolder.remove();
            return tag;
        }
        return null;
    }
}
