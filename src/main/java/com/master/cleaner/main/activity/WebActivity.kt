/*
 * Shows a web page whose address and title come from the activity bundle's "url" and "title" keys.
 * init sets up the status bar, a back icon that walks WebView history, the WebView settings, a
 * chrome client that ends pull-to-refresh once loading passes 95, and a download listener that
 * hands files to another app. It then loads url. Pulling the SmartRefreshLayout reloads that
 * stored url through loadUrl, not the page shown at the time.
 */
package com.master.cleaner.main.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import net.calronix.lazy.view.activity.BaseActivitySimple
import net.master.cleaner.main.R

@Route(path = "/main/web")
class WebActivity : BaseActivitySimple() {

    /**
     * Set once from the bundle in init and only read afterward, by refresh and the first load.
     */
    var url: String = ""
        private set
    override fun getRootViewId(): Int = R.layout.activity_web

    override fun init() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarView(findViewById<View>(R.id.status_bar))
        immersionBar.statusBarColorInt(resources.getColor(R.color.white))
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()
        findViewById<ImageView>(R.id.back).setOnClickListener {
            // On the first page there is no history, so the icon closes the screen.
            if (findViewById<WebView>(R.id.webview).canGoBack()) findViewById<WebView>(R.id.webview).goBack() else finish()
        }
        val webSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // JavaScript, DOM storage and database storage are all enabled, and http content is
        // allowed in the mixed-content compatibility mode.
        webSettings.javaScriptEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        findViewById<WebView>(R.id.webview).webChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    super.onProgressChanged(view, progress)
                    // Every callback from 96 to 100 calls finishRefresh, so a single load can end
                    // the refresh more than once.
                    if (progress > 95) {
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                    }
                }

                override fun onReceivedTitle(view: WebView, title: String?) {
                    super.onReceivedTitle(view, title)
                }
            }
        findViewById<WebView>(R.id.webview).setDownloadListener( ExternalDownloadListener() )

        // Only pull-down refresh is used, and load-more is switched off.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reloads the address taken from the bundle, so after following links a refresh
                // goes back to the first page.
                loadUrl(url)
            }

        })
        url = activityBundle.getString("url")
        findViewById<TextView>(R.id.title_text).setText(activityBundle.getString("title"))
        loadUrl(url)

    }

    fun loadUrl(url: String) {
        findViewById<WebView>(R.id.webview).loadUrl(url)
    }

    inner class ExternalDownloadListener : DownloadListener {
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            // The download is not fetched by the WebView. Its URL is opened with ACTION_VIEW so
            // another app handles it, and the other arguments are ignored.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // When no app can handle the address, nothing is started.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
}
