package com.master.cleaner

import android.Manifest
import android.os.Looper
import app.log.Logger
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the Robolectric tests. Robolectric starts the app's own Application for each test in one JVM, so the
 * process-wide state that a real process sets once is cleared after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @After
    fun endProcess() {
        // MmkvHelper allows one init a process
        MmkvHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (ObservableStore::class.java.getDeclaredField("observers").apply { isAccessible = true }
            .get(ObservableStore.getInstance()) as MutableList<*>).clear()
        // the Application plants its log filter again at each start
        val logger = Logger::class.java.getDeclaredField("impl").apply { isAccessible = true }.get(null)
        (logger.javaClass.getDeclaredField("trees").apply { isAccessible = true }.get(logger) as MutableList<*>).clear()
    }

    fun grantAll() = shadowOf(app).grantPermissions(*PERMISSIONS)

    /** Runs the main looper until [get] gives a value; real time passes for RxJava timers and HTTP. */
    fun <T> waitFor(seconds: Int = 10, get: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    companion object {
        val PERMISSIONS = arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
