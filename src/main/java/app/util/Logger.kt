package app.util

object Logger {
    @JvmStatic
    fun logInfo(message: String?) {
        a.b.a.f.a(message.toString())
    }

    @JvmStatic
    fun logError(message: String?) {
        a.b.a.f.b(message.toString())
    }
}
