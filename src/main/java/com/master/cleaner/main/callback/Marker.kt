/*
 * Declares an empty interface that has no members to implement.
 */
package com.master.cleaner.main.callback

interface Marker {
}
