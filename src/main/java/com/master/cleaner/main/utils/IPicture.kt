/*
 * Declares a type that exposes a file path through getPath.
 */
package com.master.cleaner.main.utils

interface IPicture {
    fun getPath(): String;
}
