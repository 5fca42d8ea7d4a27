/*
 * Static entry point that forwards every call to one shared LoggerImpl, whose planted filters
 * receive the messages.
 */
package app.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Logger {
    @NonNull
    private static LoggerApi impl = new LoggerImpl();
    private Logger() {
    }

    public static void plant(@NonNull final LogFilter filter) {
        impl.plant(LogUtils.checkNotNull(filter));
    }

    public static void error(@NonNull final String message, @Nullable Object... args) {
        impl.error(null, message, args);
    }

    /**
     * Stores the tag for the calling thread and returns the shared implementation, so in
     * tag("Net").info(...) the tag applies only to the next message that thread logs.
     */
    public static LoggerApi tag(@Nullable final String tag) {
        impl.tag(tag);
        return impl;
    }


    public static void debug(@NonNull final String message, @Nullable Object... args) {
        impl.debug(message, args);
    }

    public static void debug(@Nullable final Object object) {
        impl.debug(object);
    }

    /**
     * Java overload rules pick debug(Object) for a lone String, so the message goes through
     * safeToString and is never formatted.
     */
    public static void log(@NonNull final String message) {
        impl.debug(message);
    }

}
