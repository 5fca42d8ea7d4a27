/*
 * Declares an empty singleton object with no members or state.
 */
package com.master.cleaner.main.utils

object AStarterUtils
