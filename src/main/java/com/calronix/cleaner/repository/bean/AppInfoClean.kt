/*
 * Mutable package record; id starts at 0, names null until assigned.
 */
package com.calronix.cleaner.repository.bean

/**
 * 包信息
 */
class AppInfoClean {
    var id: Long = 0
    var packageName: String? = null
    var appName: String? = null
}
