/*
 * Produces random integers in an inclusive range, as numbers or decimal strings, plus shared
 * decimal formats.
 */
package app.util

import java.text.DecimalFormat

object RandomUtil {
    val instance get() = this
    val D2F: DecimalFormat = DecimalFormat("#0.00")
    val D1F: DecimalFormat = DecimalFormat("#0.0")
    val D0F: DecimalFormat = DecimalFormat("#0")

    fun randomString(min: Int, max: Int): String {
        // Value lies in [min, max+1), so truncation yields min..max inclusive, e.g. min=2, max=4
        // gives 2, 3 or 4.
        val value = min + Math.random() * (max - min + 1)
        return value.toInt().toString()
    }

    fun randomInt(min: Int, max: Int): Int {
        val value = min + Math.random() * (max - min + 1)
        return value.toInt()
    }
}
