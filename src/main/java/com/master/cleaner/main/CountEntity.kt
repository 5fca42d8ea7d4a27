package com.master.cleaner.main

/**
 * A byte count split for display: the number text, its unit and both joined.
 */
class CountEntity {
    var totalSize: String = ""
    var unit: String? = null
    var resultSize: String? = null
    var number: Long = 0
}
