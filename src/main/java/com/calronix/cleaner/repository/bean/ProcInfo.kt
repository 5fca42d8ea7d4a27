/*
 * Describes a process for selection lists, checked by default; equality, hashing and ordering all
 * key on processName.
 */
package com.calronix.cleaner.repository.bean

import android.graphics.drawable.Drawable

/**
 * Process Information
 */
data class ProcInfo(
    var pid: Int = 0,
    var processName: String? = null,
    var icon: Drawable? = null,
    var memory: Long = 0L,
    var checked: Boolean = true,
    var isSystem: Boolean = false
) : Cloneable, Comparable<ProcInfo> {

    /**
     * Object.clone is shallow, so the copy shares the same icon Drawable.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * pid, memory and flags are ignored, so same-named entries are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProcInfo) return false

        return other.processName == this.processName
    }

    override fun hashCode(): Int {
        return processName?.hashCode() ?: 0
    }
    /**
     * Orders by name, then larger memory first, e.g. 200 before 100; both names must be non-null.
     */
    override fun compareTo(another: ProcInfo): Int {
        if (processName?.compareTo(another.processName!!) == 0) {
            return when {
                memory < another.memory -> 1
                memory == another.memory -> 0
                else -> -1
            }
        }

        return processName!!.compareTo(another.processName!!)
    }
}
