/*
 * Holds one process-wide string key, which getKey returns unchanged.
 */
package app.config

object KeyHolder : Any() {
    private var key: String = "YOUR_APP_KEY"

    fun getKey(): String {
        return key
    }

    init {

        key = "YOUR_APP_KEY"
    }
}
