/*
 * Exposes one shared integer, initially 1, through the companion's getState.
 */
package app.state

class StateHolder {
    companion object {
        private var state: Int = 1

        fun getState(): Int {
            return state
        }
    }
}
