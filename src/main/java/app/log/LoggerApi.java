/*
 * Logging operations behind the static Logger: a per-call tag, messages at info, debug and error
 * levels with optional format arguments, and registration of the filters that receive them.
 */
package app.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LoggerApi {
    LoggerApi tag(@Nullable final String tag);

    void info(@NonNull final String message, @Nullable Object... args);

    void debug(@NonNull final String message, @Nullable Object... args);

    void debug(@Nullable final Object object);

    void error(@Nullable final Throwable throwable, @NonNull final String message, @Nullable Object... args);

    void plant(LogFilter tree);
}
