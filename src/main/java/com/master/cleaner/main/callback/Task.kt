/*
 * Declares an interface with a single run method that takes no arguments and returns nothing.
 */
package com.master.cleaner.main.callback

interface Task {
    fun run()
}
