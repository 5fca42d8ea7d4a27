/*
 * Keeps the state of a cleaning cycle in MMKV and turns elapsed time and byte counts into display
 * values. initAppGarbage and cleanFinish clear the stored garbage count and the generation
 * timestamp, and cleanFinish also records when cleaning ended. canCreateNewGarbage checks the
 * timestamp set by updateCreateNewGarbageTime against a three-minute gap. createShowGarbage picks
 * a random byte amount whose range grows with the time since the last clean. Both
 * formatShortFileSize overloads scale bytes by 1024 up to peta units, one into a localized string
 * and one into a CountEntity.
 */
package com.master.cleaner.main.utils

import android.content.Context
import app.util.RandomUtil
import com.master.cleaner.main.CountEntity
import java.io.File
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import net.master.cleaner.main.R

object CleanUtil {

    /**
     * Time units in milliseconds as Long, used for the interval comparisons below.
     */
    val TIME_MILLISECOND = 1L

    val TIME_SECOND = 1000 * TIME_MILLISECOND

    val TIME_MINUTE = 60 * TIME_SECOND

    val TIME_HOUR = 60 * TIME_MINUTE

    val TIME_DAY = 24 * TIME_HOUR

    var B = 1

    var KB = 1024 * B

    var MB = 1024 * KB

    var GB = 1024 * MB

    var TB = 1024 * GB

    var PB = 1024 * TB

    @JvmStatic
    fun initAppGarbage() {
        var mmkv = MmkvHelper.mmkv
        // A last_clean_time of 0 makes cleanIntervalTime return the whole epoch time, so
        // createShowGarbage falls into its largest band until a clean finishes.
        mmkv.putLong("last_clean_time", 0)
        mmkv.putLong("rand_garbage_mb_count", 0)

        resetCreateNewGarbageTime()
    }

    fun canCreateNewGarbage(): Boolean {
        var mmkv = MmkvHelper.mmkv
        val lastTime = mmkv.getLong("last_rand_garbage_time", 0)
        // Zero means the timestamp was reset or never written, so generation is allowed at once.
        if (lastTime == 0L) {
            return true
        }
        val nowTime = System.currentTimeMillis()
        val interval = nowTime - lastTime
        // Within 3 × 60,000 = 180,000 ms of the last update generation is refused; for example, 2
        // minutes after the update gives false and 4 minutes gives true.
        return if (interval <= 3 * TIME_MINUTE) {
            false
        } else {
            true
        }
    }

    fun cleanFinish() {
        var mmkv = MmkvHelper.mmkv
        mmkv.putLong("last_clean_time", System.currentTimeMillis())
        mmkv.putLong("rand_garbage_mb_count", 0)
        resetCreateNewGarbageTime()
    }

    fun cleanIntervalTime(): Long {
        var mmkv = MmkvHelper.mmkv
        // A missing key defaults to now, which gives an interval of 0 and makes createShowGarbage
        // return 0.
        val lastTime = mmkv.getLong("last_clean_time", System.currentTimeMillis())
        return System.currentTimeMillis() - lastTime
    }

    fun createScanGarbage(): Long {
        var mmkv = MmkvHelper.mmkv
        val old = mmkv.getLong("rand_garbage_mb_count", 0)
        // Scales the stored count by a factor from 1.1 up to below 2.1; 100 gives 110 to 209.
        // After initAppGarbage or cleanFinish the stored 0 keeps the result at 0.
        return (old * (Math.random() + 1.1)).toLong()
    }

    /**
     * Bands by time since the last clean: under 1 minute 0, under 5 minutes 3–10 MB, under 30
     * minutes 10–50 MB, under 1 hour 50–100 MB, under 3 hours 100–500 MB, and otherwise 500–1024
     * MB. For example, 20 minutes uses randomInt(10, 50) times 1,048,576 bytes.
     */
    fun createShowGarbage(): Long {
        val intervalTime = cleanIntervalTime()
        if (intervalTime < 1 * TIME_MINUTE) {
            return 0
        } else if (intervalTime < 1 * TIME_MINUTE + 4 * TIME_MINUTE) {
            val i = RandomUtil.instance.randomInt(3, 10)
            return i * MB.toLong()
        } else if (intervalTime < 5 * TIME_MINUTE + 25 * TIME_MINUTE) {
            val i = RandomUtil.instance.randomInt(10, 50)

            return i * MB.toLong()
        } else if (intervalTime < 30 * TIME_MINUTE + 30 * TIME_MINUTE) {
            val i = RandomUtil.instance.randomInt(50, 100)
            return i * MB.toLong()
        } else if (intervalTime < 1 * TIME_HOUR + 2 * TIME_HOUR) {
            val i = RandomUtil.instance.randomInt(100, 500)
            return i * MB.toLong()
        } else {
            val i = RandomUtil.instance.randomInt(500, 1024)
            return i * MB.toLong()
        }
    }

    fun deleteFile(file: File): Boolean {
        // Deletes depth-first so each directory is empty before its own delete(); the first
        // failure stops the walk and leaves the remaining entries in place.
        if (file.isDirectory) {
            // list() returns null when the directory cannot be read; that fails the call.
            val children = file.list() ?: return false
            for (i in children.indices) {
                val success = deleteFile(File(file, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        return file.delete()
    }

    fun formatShortFileSize(context: Context?, number: Long): String {
        // A null context gives an empty string, since the resources are needed for the unit text.
        if (context == null) {
            return ""
        }

        // At most five divisions by 1024 pick the unit. For example, 1,536,000 bytes becomes 1500
        // KB and then 1.46 MB.
        var result = number.toFloat()
        var suffix: Int = R.string.byte_short
        if (result >= 1024f) {
            suffix = R.string.kilo_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.mega_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.giga_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.tera_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.peta_byte_short
            result /= 1024f
        }

        // Values below 10 get two decimals, below 100 one, and larger ones none, so 523.4 shows as
        // "523". String.format uses the default locale, so the decimal separator may be a comma.
        var resultBuffer = if (result < 1) {
            String.format("%.2f", result)
        } else if (result < 10) {
            String.format("%.2f", result)
        } else if (result < 100) {
            String.format("%.1f", result)
        } else {
            String.format("%.0f", result)
        }
        return context.resources.getString(
            R.string.clean_file_size_suffix,
            resultBuffer,
            context.getString(suffix)
        )
    }


    /**
     * Clearing the timestamp to 0 lets canCreateNewGarbage return true on its next call.
     */
    fun resetCreateNewGarbageTime() {
        var mmkv = MmkvHelper.mmkv
        mmkv.putLong("last_rand_garbage_time", 0)
    }

    /**
     * Stamping now blocks canCreateNewGarbage for the next three minutes.
     */
    fun updateCreateNewGarbageTime() {
        var mmkv = MmkvHelper.mmkv
        mmkv.putLong("last_rand_garbage_time", System.currentTimeMillis())
    }

    fun formatShortFileSize(number: Long): CountEntity {
        var entity = CountEntity()
        var result = number.toFloat()
        var suffix: Int = R.string.byte_short
        if (result >= 1024f) {
            suffix = R.string.kilo_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.mega_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.giga_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.tera_byte_short
            result /= 1024f
        }
        if (result >= 1024f) {
            suffix = R.string.peta_byte_short
            result /= 1024f
        }

        // Unlike the Context overload, this one keeps a single decimal below 100, so 1.4648 MB
        // shows as "1.5".
        var resultBuffer = if (result < 1) {
            String.format("%.1f", result)
        } else if (result < 10) {
            String.format("%.1f", result)
        } else if (result < 100) {
            String.format("%.1f", result)
        } else {
            String.format("%.0f", result)
        }
        entity.totalSize = resultBuffer
        // unit and resultSize are filled only when ObservableStore.config is not null, while
        // totalSize and number are always set.
        if (ObservableStore.config != null) {
            entity.unit = ObservableStore.config.getString(suffix)

            // Joins the number and the unit text with no space between them.
            entity.resultSize = resultBuffer+ObservableStore.config.getString(suffix)
        }
        entity.number = number
        return entity
    }


}
