/*
 * Drives the mine tab, the web page activity and the news tab against the stub content API. Before
 * each test, serve starts the stub on a free port and routes HTTP to it through the proxy
 * properties, and stop shuts it afterwards. Robolectric's WebView shadow records loads, history
 * entries, and back and reload calls instead of rendering. The tests call the page's chrome
 * client, view client and download listener by hand to play page events.
 */
package com.master.cleaner

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.master.cleaner.main.activity.MainActivity
import com.master.cleaner.main.activity.WebActivity
import com.master.cleaner.main.fragment.MainNewsFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.master.cleaner.main.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.contentapi.ContentApiServer
import java.time.Duration

/** The mine tab, the web page, the news tab. */
class WebScreensTest : AppTest() {

    @Before
    fun serve() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", ContentApiServer.start(0).toString())
    }

    @After
    fun stop() = ContentApiServer.stop()

    /**
     * Runs the main-looper tasks due within ms of simulated time, 500 ms by default.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The refresh layout's pull answered (as SwipeRefreshLayout does when a pull ends), then the page loading. */
    private fun pullToRefresh(root: View) {
        val layout = root.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        val web = root.findViewById<WebView>(R.id.webview)
        // Loading a blank page first means any later lastLoadedUrl can only come from the refresh.
        web.loadUrl("about:blank")
        // SmartRefreshLayout is read here as a SwipeRefreshLayout. Its private listener is fetched
        // by reflection and called as a finished pull would call it, and full page progress must
        // then clear isRefreshing.
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertFalse(layout.isRefreshing)
    }

    /** The page's download listener hands [url] to another app. */
    private fun download(activity: Activity, web: WebView) {
        val url = "https://files.example.com/app.apk"
        shadowOf(web).downloadListener.onDownloadStart(url, "UA", "", "application/vnd.android.package-archive", 10)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(url, view.dataString)
        // no app opens the address: nothing starts and the page stays
        shadowOf(app).checkActivities(true)
        shadowOf(web).downloadListener.onDownloadStart(url, "UA", "", "application/vnd.android.package-archive", 10)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun mineTabOpensWebPages() {
        val main = main()
        main.findViewById<View>(R.id.tab2).performClick()
        idle()
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName,
            main.findViewById<TextView>(R.id.application_version_name).text.toString())
        // Each row starts WebActivity, which shows the row's title and loads the row's address.
        for ((row, url, title) in listOf(Triple(R.id.about, "http://site.example/about.html", "关于我们"),
                Triple(R.id.user_rule, "http://site.example/userrule.html", "用户协议"),
                Triple(R.id.policy, "http://site.example/policy.html", "隐私协议"))) {
            main.findViewById<View>(row).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            assertEquals(title, web.findViewById<TextView>(R.id.title_text).text.toString())
            assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        }
    }

    @Test
    fun webPageBackRefreshDownload() {
        val url = "http://site.example/about.html"
        // Built the way Router passes a bundle, under activity_bundle_key.
        val intent = Intent(app, WebActivity::class.java).putExtra("activity_bundle_key", bundleOf("url" to url, "title" to "关于我们"))
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        // plain-http scripts and frames stay out of a secure page
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.settings.mixedContentMode)
        // Two history entries give the page somewhere to go back to, so the back button calls
        // goBack once.
        shadowOf(web).pushEntryToHistory(url)
        shadowOf(web).pushEntryToHistory("http://site.example/next.html")
        activity.findViewById<View>(R.id.back).performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        pullToRefresh(activity.window.decorView)
        // The refresh loaded the page's own url again.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        download(activity, web)
    }

    @Test
    fun newsTabShowsStoredUrl() {
        val main = main()
        // The news tab appears only after the content response arrives, so the test waits for it
        // before clicking.
        waitFor { main.findViewById<View>(R.id.tab1).takeIf { it.isShown } }.performClick()
        idle()
        val root = main.supportFragmentManager.fragments.first { it is MainNewsFragment }.requireView()
        val web = root.findViewById<WebView>(R.id.webview)
        val url = "https://news.example.com/"
        // The address loaded comes from the stub server's answer.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "今日资讯")
        assertEquals("今日资讯", root.findViewById<TextView>(R.id.title_text).text.toString())
        val back = root.findViewById<View>(R.id.back)
        // A visit with no history to go back to keeps back hidden, and after two entries back
        // shows.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
        assertEquals(View.GONE, back.visibility)
        shadowOf(web).pushEntryToHistory(url)
        shadowOf(web).pushEntryToHistory("https://news.example.com/a.html")
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, "https://news.example.com/a.html", false)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        pullToRefresh(root)
        // On the news tab, a refresh reloads the page instead of loading a url.
        assertEquals(1, shadowOf(web).reloadInvocations)
        download(main, web)
    }
}
