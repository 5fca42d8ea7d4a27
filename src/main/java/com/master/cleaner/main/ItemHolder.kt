package com.master.cleaner.main

/**
 * The list read from assets/applist.json ({"items": [...]}).
 */
class ItemHolder<T> {
    var items: List<T>? = null
}
