/*
 * Sends lines through Logger and reads them back. The first test reads the Android log that
 * Robolectric's ShadowLog records, through the filter the Application installs. The second reads a
 * filter planted for the test, which records what it is asked to write. Together they show tag
 * handling, printf-style formatting, empty-message replacement and throwable rendering.
 */
package com.master.cleaner

import android.util.Log
import app.log.LogFilter
import app.log.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** Logger with the Application's Android log filter and a planted filter. */
class LoggerTest : AppTest() {

    @Test
    fun linesReachTheAndroidLog() {
        Logger.tag("Clean").info("%d files, %s", 3, "done")
        // With no tag and a null message, the line is written as "null" under the tag "NO_TAG".
        Logger.debug(null as Any?)
        val logs = ShadowLog.getLogs().map { "${it.type} ${it.tag} ${it.msg}" }
        assertTrue(logs.toString(), "${Log.INFO} Clean 3 files, done" in logs)
        assertTrue(logs.toString(), "${Log.DEBUG} NO_TAG null" in logs)
    }

    @Test
    fun plantedFilterTagsAndFormatting() {
        val seen = ArrayList<String>()
        Logger.plant(object : LogFilter {
            // Accepts only the tag "test-a" at INFO and above, so the debug line and the untagged
            // line are dropped.
            override fun isLoggable(priority: Int, tag: String?) = tag == "test-a" && priority >= Log.INFO
            override fun write(priority: Int, tag: String?, message: String) { seen += "$priority $message" }
        })
        Logger.tag("test-a").debug("below the filter's priority")
        // "100%" passes through unchanged because there are no arguments to format, while "%d%%"
        // with 5 becomes "5%".
        Logger.tag("test-a").info("100%")
        Logger.tag("test-a").info("%d%%", 5)
        Logger.tag("test-a").info("")
        // The previous call used up "test-a", so this line has a null tag, the filter rejects it
        // and it is missing from seen.
        Logger.tag(null).info("the tag is used once")
        Logger.tag("test-a")
        // tag(null) keeps "test-a", which was set without logging, so this line gets through.
        Logger.tag(null).info("a null tag keeps the pending one")
        Logger.tag("test-a").error(IllegalStateException("boom"), "failed %s", "x")
        assertEquals(listOf("4 100%", "4 5%", "4 Empty/NULL log message", "4 a null tag keeps the pending one"), seen.take(4))
        // The formatted message is followed by " : ", the exception's string and its stack trace.
        assertTrue(seen[4], seen[4].startsWith("6 failed x : java.lang.IllegalStateException: boom\n\tat "))
        assertEquals(5, seen.size)
    }
}
