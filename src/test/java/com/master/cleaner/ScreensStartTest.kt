/*
 * Drives the splash, main, hot-splash and accelerate-tab screens under Robolectric and checks what
 * each shows and which activity it starts next. serve points the HTTP proxy properties at a
 * MockWebServer whose dispatcher answers every request with the same success envelope around the
 * current visible JSON. It also swaps RxJava's computation scheduler for the TestScheduler clock
 * and its IO scheduler for trampoline, so countdowns advance only when tick moves the clock. stop
 * undoes each of these settings after every test. started reads started activities, and each
 * started intent is seen once.
 */
package com.master.cleaner

import android.Manifest
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calronix.cleaner.repository.core.CleanerRepository
import com.master.cleaner.launcher.SplashActivity
import com.master.cleaner.launcher.SplashHotActivity
import com.master.cleaner.main.activity.ActionMidActivity
import com.master.cleaner.main.activity.GarbageCleanAcyivity
import com.master.cleaner.main.activity.MainActivity
import com.master.cleaner.main.activity.VirusAcyivity
import com.master.cleaner.main.fragment.MainAccelerateFragment
import com.master.cleaner.main.fragment.MainMineFragment
import com.master.cleaner.main.fragment.MainNewsFragment
import com.master.cleaner.main.utils.CleanUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import net.master.cleaner.main.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Splash, main screen, hot splash, accelerate tab. Countdowns run on a TestScheduler, requests in line. */
class ScreensStartTest : AppTest() {
    private val server = MockWebServer()
    private val clock = TestScheduler()
    /**
     * Read each time the dispatcher answers, so changing it affects only requests made afterwards;
     * with the empty url the news tab stays hidden, as mainTabsAndNewsTab first checks.
     */
    private var visible = """{"tab":"头条","url":""}"""

    @Before
    fun serve() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(r: RecordedRequest) = MockResponse().setBody("""{"code":"00","msg":"ok","data":$visible}""")
        })
        server.start()
        // With the proxy pointed here, requests for any host reach the local server, which records
        // the full URL in the request line, such as the POST to cleaner.api.example/visible.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${server.port}")
        // Set before any activity is built, so every countdown scheduled on the computation
        // scheduler runs on clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs IO work on the calling thread instead of a pool.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stop() {
        RxJavaPlugins.reset()
        server.shutdown()
        // Cleared so later tests do not send requests to this closed port.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    /**
     * Drains the main looper first so that work posted by lifecycle calls is scheduled before the
     * clock moves, then drains it again to run what the timer emitted; tick(0) only fires work
     * already due.
     */
    private fun tick(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idle()
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Looks resources up by name, so ids and mipmaps can be built from strings such as tab1_text;
     * it yields 0 when no resource matches.
     */
    private fun id(name: String, type: String = "id") = app.resources.getIdentifier(name, type, app.packageName)

    /**
     * Returns and removes the next started intent, or null when none is left.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun splashCountsDownToMain() {
        grantAll()
        assertSame(app, ObservableStore.config)
        // The key reads 0 rather than the -1 default, so it is already written before any clean.
        assertEquals(0L, MmkvHelper.mmkv.getLong("last_clean_time", -1))
        // a splash left with back before zero opens nothing
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        val c = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = c.get()
        // With a splash time of 3 s, this advances 2 s, one short of zero.
        tick(CleanerRepository.getInstance().getSplashTime() - 1L)
        // left and brought back during the countdown: one countdown runs, from the start
        c.stop().restart()
        // Another 2 s would make 4 s in total, past zero, had the first countdown kept running, so
        // nothing started shows that it began again at restart.
        tick(CleanerRepository.getInstance().getSplashTime() - 1L)
        assertNull(started())
        assertFalse(splash.isFinishing)
        tick(1)
        val next = started()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // Five more seconds start nothing, so the countdown fires only once.
        tick(5)
        assertNull(started())
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.fragment is MainAccelerateFragment)
    }

    @Test
    fun splashWithPermissionRefused() {
        grantAll()
        // Only this permission is missing, so the splash requests exactly it, as refuse checks.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        val c = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Clears any pending start, so that later checks see only what the dialog causes. It then
        // answers the last permission request with -1, the platform's denied code, and returns the
        // dialog shown in reply.
        val refuse = {
            val r = shadowOf(c.get()).lastRequestedPermission
            assertArrayEquals(arrayOf(Manifest.permission.READ_PHONE_STATE), r.requestedPermissions)
            started()
            c.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(-1))
            tick(0)
            ShadowDialog.getLatestDialog() as AlertDialog
        }
        var dialog = refuse()
        assertEquals("请前往应用授权设置中添加授权", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // The positive button opens this package's application details settings page and closes
        // the dialog.
        dialog.getButton(BUTTON_POSITIVE).run { assertEquals("去授权", text); performClick() }
        tick(0)
        val settings = started()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)
        assertFalse(dialog.isShowing)
        // Coming back with the permission still denied asks again, so a second dialog appears.
        c.stop().restart()
        dialog = refuse()
        // The negative button shows a toast, and ten seconds later nothing has started, so no
        // countdown runs while the permission is refused.
        dialog.getButton(BUTTON_NEGATIVE).run { assertEquals("取消", text); performClick() }
        tick(0)
        assertEquals("您没有同意程序所运行的必要权限", ShadowToast.getTextOfLatestToast())
        tick(10)
        assertNull(started())
        // granted in the settings page: back on the splash, the countdown runs
        grantAll()
        c.stop().restart()
        tick(CleanerRepository.getInstance().getSplashTime().toLong())
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }

    /**
     * For tabs 0 to 2, the tab at sel must have the first color and its icon from
     * icon_tabN_selected, and the others the second color and icon_tabN_unselect; for sel = 1,
     * tab1 is selected and tabs 0 and 2 are not.
     */
    private fun assertTab(m: MainActivity, sel: Int) = (0..2).forEach {
        val on = it == sel
        assertEquals(if (on) 0xFF007AFF.toInt() else 0xFF999999.toInt(), m.findViewById<TextView>(id("tab${it}_text")).currentTextColor)
        assertEquals(id("icon_tab${it}_" + (if (on) "selected" else "unselect"), "mipmap"),
            shadowOf(m.findViewById<View>(id("tab${it}_icon")).background).createdFromResId)
    }

    @Test
    fun mainTabsAndNewsTab() {
        val hidden = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // takeRequest waits for a request, so this proves the first main screen posted to visible;
        // with the empty url, tab1 stays hidden and no news url is stored.
        assertEquals("POST http://cleaner.api.example/visible HTTP/1.1", server.takeRequest().requestLine)
        assertEquals(View.GONE, hidden.findViewById<View>(R.id.tab1).visibility)
        assertNull(MmkvHelper.mmkv.getString("key_news_url", null))
        // Set before the second main screen, whose request now returns a url: tab1 shows with the
        // response's label, and the url is stored under key_news_url.
        visible = """{"tab":"头条","url":"https://news.test/"}"""
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(m.fragment is MainAccelerateFragment)
        assertTab(m, 0)
        m.findViewById<View>(R.id.tab2).performClick()
        assertTrue(m.fragment is MainMineFragment)
        assertTab(m, 2)
        assertTrue(m.findViewById<View>(R.id.tab1).isShown)
        assertEquals("头条", m.findViewById<TextView>(R.id.tab1_text).text)
        assertEquals("https://news.test/", MmkvHelper.mmkv.getString("key_news_url", null))
        m.findViewById<View>(R.id.tab1).performClick()
        tick(0)
        assertTab(m, 1)
        val news = m.fragment as MainNewsFragment
        assertEquals("https://news.test/", shadowOf(news.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        m.findViewById<View>(R.id.tab0).performClick()
        assertTrue(m.fragment is MainAccelerateFragment)
        assertTab(m, 0)
    }

    @Test
    fun hotSplashAfterThreeMinutesAway() {
        grantAll()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.stop().restart()
        assertNull(started())
        c.stop()
        // Rewinds the time recorded at stop by three minutes and one second, so the restart counts
        // as a long absence and starts the hot splash; the quick restart above started nothing.
        c.get().backgroundTime -= 3 * 60_000L + 1000
        c.restart()
        val hot = started()
        assertEquals(SplashHotActivity::class.java.name, hot.component!!.className)
        val splash = Robolectric.buildActivity(SplashHotActivity::class.java, hot).setup().get()
        tick(CleanerRepository.getInstance().getSplashTime().toLong())
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun accelerateTabFigureAndButtons() {
        val mmkv = MmkvHelper.mmkv
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val v = c.get().fragment.requireView()
        // Gives null for a label that is not shown, so hidden labels compare as null.
        val text = { n: String -> v.findViewById<TextView>(id(n)).run { if (isShown) text.toString() else null } }
        assertEquals("发现垃圾", text("tv_title"))
        // Divided by CleanUtil.MB, the first figure lies in 500 to 1024 and shows as a whole
        // number, except 1024, which shows as 1.0.
        val first = mmkv.getLong("rand_garbage_mb_count", 0) / CleanUtil.MB
        assertTrue(first in 500..1024)
        assertEquals(if (first < 1024) "$first" else "1.0", text("tv_size"))
        // a clean finishes
        CleanUtil.cleanFinish()
        // The store flag tells the tab that the clean is done, and the tab then shows the empty
        // text and hides its unit and title.
        ObservableStore.getInstance().putBoolean("key_action_clean_finish", true)
        assertEquals(listOf("暂无垃圾", null, null), listOf(text("tv_size"), text("tv_unit"), text("tv_title")))
        // back to the front two minutes after that clean: 3 to 10 MB
        mmkv.putLong("last_clean_time", System.currentTimeMillis() - 120_000)
        // Restarting recomputes the figure from the two-minute gap, giving 3 to 10 MB shown with
        // one decimal, so 5 becomes 5.0.
        c.stop().restart()
        val mb = mmkv.getLong("rand_garbage_mb_count", 0) / CleanUtil.MB
        assertTrue(mb in 3..10)
        val shown = listOf(String.format("%.1f", mb.toFloat()), "MB", "发现垃圾")
        assertEquals(shown, listOf(text("tv_size"), text("tv_unit"), text("tv_title")))
        // within three minutes of that figure nothing new is made, after them a new one
        mmkv.putLong("last_clean_time", 1)
        c.stop().restart()
        assertEquals(shown, listOf(text("tv_size"), text("tv_unit"), text("tv_title")))
        // Moving last_rand_garbage_time back 181 s passes the three minutes, so the restart makes
        // a fresh figure from the old clean time.
        mmkv.putLong("last_rand_garbage_time", System.currentTimeMillis() - 181_000)
        c.stop().restart()
        assertTrue(mmkv.getLong("rand_garbage_mb_count", 0) / CleanUtil.MB >= 500)
        assertNotEquals(shown[0], text("tv_size"))
        val mid = { icon: Int, t: String, s: String, e: String ->
            mapOf("icon" to icon, "title" to t, "max" to 100, "startStr" to s, "endStr" to e) }
        // Each button starts its activity with the bundle under activity_bundle_key flattened to a
        // map, so contents compare by value; the virus button carries no bundle.
        for ((b, cls, extras) in listOf(Triple("clean_garbage", GarbageCleanAcyivity::class, mapOf("title" to "深度优化")),
            Triple("auto_clean", GarbageCleanAcyivity::class, mapOf("title" to "智能清理")),
            Triple("virus", VirusAcyivity::class, null),
            Triple("accelerate", ActionMidActivity::class, mid(R.mipmap.icon_action_mid_accelerate, "手机加速", "加速中...", "加速完成")),
            Triple("cooling", ActionMidActivity::class, mid(R.mipmap.icon_action_mid_cooling, "手机降温", "降温中...", "降温完成")))) {
            v.findViewById<View>(id(b)).performClick()
            val i: Intent = started()
            assertEquals(cls.java.name, i.component!!.className)
            assertEquals(extras, i.getBundleExtra("activity_bundle_key")?.run { keySet().associateWith { get(it) } })
        }
    }
}
