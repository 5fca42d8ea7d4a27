/*
 * Tracks a daily sign-in streak and a usage-day count in MMKV, and builds lists of random amounts
 * from that count. signIn stores today's midnight as the last sign-in, and as the first one when a
 * streak starts. canSignIn and isSignInLapsed measure the time since the last sign-in, and
 * getSignInCount turns the span from first to last into a day count. getBubbleMoneyArray picks its
 * range by the days from useAppTime, which repeats the AppUtils extension on the same key.
 */
package com.master.cleaner.main.utils

import app.log.Logger
import java.util.Calendar
import java.util.Date
import net.calronix.lazy.utils.MmkvHelper

object SignUtils {
    val FIRST_SIGN_IN = "first_sign_in"
    val LAST_SIGN_IN = "last_sign_in"


    fun canSignIn(): Boolean {
        var mmkv = MmkvHelper.mmkv
        var lastTime = mmkv.getLong(LAST_SIGN_IN, -1)
        if (lastTime == -1L) {
            return true
        }
        var allTime = System.currentTimeMillis() - lastTime
        // Since LAST is a midnight, signing in is allowed only 24 to 48 hours after it. With LAST
        // at today 00:00, tomorrow at 09:00 gives 33 h and true. Later today gives false, and two
        // days on the gap is at least 48 h, which counts as lapsed.
        if (allTime < AppConstants.ONE_DAY || allTime >= 2 * AppConstants.ONE_DAY) {
            return false
        }
        return true
    }

    fun signIn() {
        Logger.log("alex   签到")
        var mmkv = MmkvHelper.mmkv


        // The default makes a missing LAST compare equal to today's midnight, so a first sign-in
        // also stores FIRST. A stored LAST equal to today's midnight does the same.
        if (mmkv.getLong(LAST_SIGN_IN, getTodayMidnight()) == getTodayMidnight()) {
            mmkv.putLong(FIRST_SIGN_IN, getTodayMidnight())
        }
        mmkv.putLong(LAST_SIGN_IN, getTodayMidnight())
    }

    fun isSignInLapsed(): Boolean {
        var mmkv = MmkvHelper.mmkv
        // With no record, the default of today's midnight keeps the gap under a day, so this
        // reports not lapsed.
        var lastTime = mmkv.getLong(LAST_SIGN_IN, getTodayMidnight())
        val allTime = System.currentTimeMillis() - lastTime
        // For example, with LAST at Monday 00:00, the check turns true at Wednesday 00:00, when
        // the gap reaches exactly 48 hours.
        return allTime >= 2 * AppConstants.ONE_DAY
    }


    /**
     * On a lapse, FIRST and LAST are moved to today, so the streak restarts at one. The count is
     * whole days from FIRST to LAST plus one, for example midnights two days apart give 3. Days are
     * rounded, as a midnight may be 23 or 25 hours from the last one where clocks change.
     */
    fun getSignInCount(): Int {
        if (isSignInLapsed()) {
            var mmkv = MmkvHelper.mmkv
            mmkv.putLong(FIRST_SIGN_IN, getTodayMidnight())
            mmkv.putLong(LAST_SIGN_IN, getTodayMidnight())
        }
        var mmkv = MmkvHelper.mmkv
        var firstTime = mmkv.getLong(FIRST_SIGN_IN, getTodayMidnight())

        var lastTime = mmkv.getLong(LAST_SIGN_IN, -1)
        // No stored LAST means no sign-in yet, so the count is 0.
        if (lastTime == -1L) {
            return 0
        }
        val allDay = ((lastTime - firstTime + AppConstants.ONE_DAY / 2) / AppConstants.ONE_DAY) + 1

        return allDay.toInt()

    }

    /**
     * Midnight today in the default time zone.
     */
    fun getTodayMidnight(): Long {
        val calendar = Calendar.getInstance()
        calendar.setTime(Date())
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time.time
    }

    private fun makeMoney(
        start: Int,
        end: Int,
        count: Int = 6
    ): List<Float> {
        val list: MutableList<Float> = mutableListOf()
        // 0..count is inclusive, so the default of 6 yields 7 values. Each is a random integer in
        // start..end divided by 100, so 20..60 gives 0.20 to 0.60.
        for (i in 0..(count)) {
            list.add((start..end).random().toFloat() / 100)
        }
        return list
    }

    fun getBubbleMoneyArray(): List<Float> {
        var useAppTime = useAppTime()
        // useAppTime is at least 1, so the first band covers days 1 to 10. Past day 90,
        // makeMoney(0, 0) yields only zeros.
        if (useAppTime in 0..10) {
            return makeMoney(20, 60)
        } else if (useAppTime in 11..19) {
            return makeMoney(10, 50)
        } else if (useAppTime in 20..90) {
            return makeMoney(1, 10)
        } else {
            return makeMoney(0, 0)
        }
    }

    /**
     * Shares USE_APP_TIME with the AppUtils extension, and the first call stores the current time.
     * Days 0 and 1 both return 1: 36 hours in gives 1, and 50 hours gives 2.
     */
    fun useAppTime(): Int {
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

}
