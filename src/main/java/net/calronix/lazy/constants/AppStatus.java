package net.calronix.lazy.constants;

/**
 * Whether the app is in the foreground; BaseApplication publishes it under
 * "app_front_background_status_key".
 */
public enum AppStatus {
    FRONT("front"),
    BACKGROUND("background");

    public final String content;

    AppStatus(String content) {
        this.content = content;
    }
}
