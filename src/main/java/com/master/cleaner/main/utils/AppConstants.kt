/*
 * Holds one shared constant, the length of a day in milliseconds.
 */
package com.master.cleaner.main.utils

object AppConstants {
    val ONE_DAY = 24 * 3600 * 1000
}
