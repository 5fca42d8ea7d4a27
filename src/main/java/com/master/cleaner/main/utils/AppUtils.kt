/*
 * Counts days of app use from one MMKV timestamp under USE_APP_TIME, which the first useAppTime
 * call writes. useAppTime returns whole days since then, never below one, and useAppTimeAdd moves
 * the timestamp back a day to add one.
 */
package com.master.cleaner.main.utils

import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore

val USE_APP_TIME = "use_app_time"
fun ObservableStore.useAppTime(): Int {
    var mmkv = MmkvHelper.mmkv

    var lastTime = mmkv.getLong(USE_APP_TIME, -1L)
    if (lastTime <= -1L) {
        mmkv.putLong(USE_APP_TIME, System.currentTimeMillis())
        lastTime = System.currentTimeMillis()
    }
    val useAppDay = ((System.currentTimeMillis() - lastTime) / AppConstants.ONE_DAY).toInt()
    if (useAppDay == 0) {
        return 1
    }
    return useAppDay

}

fun useAppTimeAdd() {
    var mmkv = MmkvHelper.mmkv
    var lastTime = mmkv.getLong(USE_APP_TIME, -1L)
    // With no stored timestamp this writes a value below -1, so the next useAppTime call still
    // starts counting from now.
    mmkv.putLong(USE_APP_TIME, lastTime - AppConstants.ONE_DAY)
}
