/*
 * Passes messages to app.log.Logger, info at debug level.
 */
package app.util

object Logger {
    @JvmStatic
    fun logInfo(message: String?) {
        // A null message is logged as the text "null".
        app.log.Logger.debug(message.toString())
    }

    @JvmStatic
    fun logError(message: String?) {
        app.log.Logger.error(message.toString())
    }
}
