/*
 * Checks SignUtils' sign-in window, streak count and bubble amounts by writing timestamps straight
 * into MmkvHelper's store instead of waiting for time to pass.
 */
package com.master.cleaner

import com.master.cleaner.main.utils.AppConstants
import com.master.cleaner.main.utils.SignUtils
import com.master.cleaner.main.utils.USE_APP_TIME
import com.master.cleaner.main.utils.useAppTime
import com.master.cleaner.main.utils.useAppTimeAdd
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** SignUtils over the app's MmkvHelper store. */
class SignUtilsTest : AppTest() {
    private val day = AppConstants.ONE_DAY.toLong()
    private val mmkv get() = MmkvHelper.mmkv
    // getTodayMidnight is today's midnight, to the millisecond
    private val midnight get() = SignUtils.getTodayMidnight()

    @Test
    fun firstSignInStartsAStreakOfOne() {
        assertTrue(SignUtils.canSignIn())
        SignUtils.signIn()
        assertFalse(SignUtils.canSignIn())
        assertEquals(1, SignUtils.getSignInCount())
    }

    @Test
    fun signInWindowStreakAndLapse() {
        val now = System.currentTimeMillis()
        // Signing in is allowed only between one and two days after the last sign-in: 23h59m and
        // 48h01m ago are refused, while 24h01m and 47h59m ago are allowed.
        for ((ago, allowed) in listOf(day - 60_000 to false, day + 60_000 to true, 2 * day - 60_000 to true, 2 * day + 60_000 to false)) {
            mmkv.putLong(SignUtils.LAST_SIGN_IN, now - ago)
            assertEquals("$ago ms ago", allowed, SignUtils.canSignIn())
        }
        // The first sign-in is two midnights ago and the last one yesterday, so signing in today
        // keeps the first and counts 3 days.
        mmkv.putLong(SignUtils.FIRST_SIGN_IN, midnight - 2 * day)
        mmkv.putLong(SignUtils.LAST_SIGN_IN, midnight - day)
        SignUtils.signIn()
        assertEquals(midnight - 2 * day, mmkv.getLong(SignUtils.FIRST_SIGN_IN, -1))
        assertEquals(3, SignUtils.getSignInCount())

        // Three days since the last sign-in counts as a lapse.
        mmkv.putLong(SignUtils.FIRST_SIGN_IN, midnight - 5 * day)
        mmkv.putLong(SignUtils.LAST_SIGN_IN, midnight - 3 * day)
        assertTrue(SignUtils.isSignInLapsed())
        // a lapse restarts the streak
        assertEquals(1, SignUtils.getSignInCount())
        assertFalse(SignUtils.isSignInLapsed())
    }

    @Test
    fun bubbleAmountsFollowDaysOfUse() {
        assertEquals(1, SignUtils.useAppTime())
        val now = System.currentTimeMillis()
        // Use time is rewound by whole days plus a minute. Each band is checked five times because
        // the seven amounts vary, and 100 days gives only zeros.
        for ((days, range) in listOf(1 to 0.2f..0.6f, 15 to 0.1f..0.5f, 30 to 0.01f..0.1f, 100 to 0f..0f)) {
            if (days > 1) mmkv.putLong(USE_APP_TIME, now - days * day - 60_000)
            assertEquals(days, ObservableStore.instance.useAppTime())
            assertEquals(days, SignUtils.useAppTime())
            repeat(5) {
                val amounts = SignUtils.getBubbleMoneyArray()
                assertEquals(7, amounts.size)
                assertTrue("$days days: $amounts", amounts.all { it in range })
            }
        }
        // Adds one day of use, so 100 becomes 101.
        useAppTimeAdd()
        assertEquals(101, SignUtils.useAppTime())
    }
}
