/*
 * Calls the shared helpers the screens use: asset reading, file MD5, toasts, routing, process
 * lookup, the Rx countdown, and CleanUtil's garbage figures and size formatting. Each test runs on
 * the Robolectric app. CleanUtil keeps its times and counts in MmkvHelper's store, so the tests
 * write those keys to place a clean or a figure in the past.
 */
package com.master.cleaner

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.os.Looper
import android.view.Gravity
import androidx.core.os.bundleOf
import com.master.cleaner.dispatcher.DispatcherActivity
import com.master.cleaner.main.activity.WebActivity
import com.master.cleaner.main.utils.CleanUtil
import net.calronix.lazy.utils.AssetReader
import net.calronix.lazy.utils.FileMd5
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import net.calronix.lazy.utils.ProcessUtils
import net.calronix.lazy.utils.Router
import net.calronix.lazy.utils.RxUtils
import net.calronix.lazy.utils.ToastUtils
import net.calronix.lazy.view.FragmentEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class UtilsTest : AppTest() {

    @Test
    fun utilitiesAsTheScreensCallThem() {
        assertEquals(5, JSONObject(AssetReader.readAsset("applist.json")).getJSONArray("items").length())
        val empty = File(app.cacheDir, "empty.apk").apply { createNewFile() }
        // The file was just created empty, so this is the digest of no content; a missing path
        // gives null.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", FileMd5.md5(empty.path))
        assertNull(FileMd5.md5(empty.path + ".gone"))
        ToastUtils.show("发现%d个病毒", 2)
        assertEquals("发现2个病毒", ShadowToast.getTextOfLatestToast())
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().gravity)
        // A toast shown from another thread appears only after the main looper runs, so the toast
        // is posted there.
        Thread { ToastUtils.show("后台") }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("后台", ShadowToast.getTextOfLatestToast())
        val screen = Robolectric.buildActivity(DispatcherActivity::class.java).setup().get()
        // The /main/web tag routes to WebActivity and carries the bundle under
        // activity_bundle_key.
        Router.navigateFromActivity(screen, FragmentEvent().setTag("/main/web").setActivityBundle(bundleOf("url" to "u")))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        assertEquals("u", next.getBundleExtra("activity_bundle_key")!!.getString("url"))
    }

    @Test
    fun assetReaderDropsLineAndBlockComments() {
        // Packs assets/c.json into a zip and adds it as an asset path through AssetManager's
        // hidden constructor and addAssetPath. It then points ObservableStore.config at a context
        // that returns those assets.
        val zip = File(app.cacheDir, "assets.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/c.json"))
            it.write("{\"a\": 1, // one\n/* x */ \"b\": 2 /* y */, \"u\": \"http://u\"}\n".toByteArray())
        }
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, zip.path)
        ObservableStore.config = object : ContextWrapper(app) { override fun getAssets() = assets }
        assertEquals("{\"a\": 1,  \"b\": 2 , \"u\": \"http://u\"}", AssetReader.readAsset("c.json"))
    }

    @Test
    fun processUtilsFindsTheMainProcess() {
        assertTrue(ProcessUtils.isMainProcess(app))
        val am = shadowOf(app.getSystemService(ActivityManager::class.java))
        // Our pid under a :push name is found by pid, but it is not the main process.
        am.setProcesses(listOf(RunningAppProcessInfo("com.master.cleaner:push", ProcessUtils.getPid(), null)))
        assertEquals("com.master.cleaner:push", ProcessUtils.getCurrentProcessName(app))
        assertFalse(ProcessUtils.isMainProcess(app))
        // The package name under another pid does not count, so the match goes by pid.
        am.setProcesses(listOf(RunningAppProcessInfo("com.master.cleaner", ProcessUtils.getPid() + 1, null)))
        assertFalse(ProcessUtils.isMainProcess(app))
        // Pid 0 reads as empty, and the test JVM's own command line mentions java and has its
        // trailing NUL removed.
        assertEquals("", ProcessUtils.readProcessCmdline(0))
        val cmdline = ProcessUtils.readProcessCmdline(ProcessHandle.current().pid().toInt())
        assertTrue(cmdline.contains("java") && !cmdline.endsWith("\u0000"))
    }

    @Test
    fun countdownTicksToZeroOncePerSecond() {
        val ticks = ArrayList<Long>()
        val start = System.currentTimeMillis()
        // countdown(2) calls onStart, then ticks 2, 1 and 0 a second apart, taking at least 2 s; a
        // zero count returns null.
        RxUtils.countdown(2, object : RxUtils.CountdownListener {
            override fun onStart() { ticks.add(-1) }
            override fun onTick(time: Long) { ticks.add(time) }
        })
        waitFor { ticks.takeIf { it.size == 4 } }
        assertEquals(listOf(-1L, 2L, 1L, 0L), ticks)
        assertTrue(System.currentTimeMillis() - start >= 2000)
        assertNull(RxUtils.countdown(0, null))
    }

    @Test
    fun garbageGrowsWithTheTimeSinceTheLastClean() {
        val kv = MmkvHelper.mmkv
        fun mbAfter(ms: Long): Long {
            kv.putLong("last_clean_time", System.currentTimeMillis() - ms)
            return CleanUtil.createShowGarbage() / CleanUtil.MB
        }
        // With last_clean_time at its start value, the figure falls in the top band. The later
        // bands step down: 30 s gives 0, 2 min gives 3 to 10, 10 min gives 10 to 50, 45 min gives
        // 50 to 100 and 2 h gives 100 to 500.
        assertTrue(CleanUtil.createShowGarbage() / CleanUtil.MB in 500..1024)
        assertEquals(0L, mbAfter(30_000))
        assertTrue(mbAfter(2 * 60_000) in 3..10)
        assertTrue(mbAfter(10 * 60_000) in 10..50)
        assertTrue(mbAfter(45 * 60_000) in 50..100)
        assertTrue(mbAfter(2 * 3600_000) in 100..500)
        assertTrue(CleanUtil.canCreateNewGarbage())
        CleanUtil.updateCreateNewGarbageTime()
        assertFalse(CleanUtil.canCreateNewGarbage())
        // A new figure is allowed again once three minutes and a second have passed since the last
        // one.
        kv.putLong("last_rand_garbage_time", System.currentTimeMillis() - 3 * 60_000 - 1000)
        assertTrue(CleanUtil.canCreateNewGarbage())
        // With no stored count the scan figure is 0, and with a count of 100 it lies in 110 to
        // 210.
        assertEquals(0L, CleanUtil.createScanGarbage())
        kv.putLong("rand_garbage_mb_count", 100)
        assertTrue(CleanUtil.createScanGarbage() in 110..210)
        // After a clean, the interval is under a second, the scan figure is 0 and a new figure is
        // allowed again.
        CleanUtil.cleanFinish()
        assertTrue(CleanUtil.cleanIntervalTime() < 1000)
        assertEquals(0L, CleanUtil.createScanGarbage())
        assertTrue(CleanUtil.canCreateNewGarbage())
        // a folder that cannot be listed is not deleted
        val unreadable = object : File(app.cacheDir, "garbage") {
            override fun isDirectory() = true
            override fun list(): Array<String>? = null
        }
        assertFalse(CleanUtil.deleteFile(unreadable))
    }

    @Test
    fun sizesAreScaledToTheirUnit() {
        // Renders the size, unit and combined text: 1536 B is 1.5 KB and 2 shl 40 is 2 TB. The
        // context overload gives two decimals, and an empty string for a null context.
        fun shown(n: Long) = CleanUtil.formatShortFileSize(n).run { "$totalSize|$unit|$resultSize" }
        assertEquals("500|B|500B", shown(500))
        assertEquals("1.5|KB|1.5KB", shown(1536))
        assertEquals("50.0|MB|50.0MB", shown(50L * CleanUtil.MB))
        assertEquals("3.0|GB|3.0GB", shown(3L * CleanUtil.GB))
        assertEquals("2.0|TB|2.0TB", shown(2L shl 40))
        assertEquals("1.50KB", CleanUtil.formatShortFileSize(app, 1536))
        assertEquals("", CleanUtil.formatShortFileSize(null, 1536))
    }
}
