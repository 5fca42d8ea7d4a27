/*
 * Shows a web page inside a pull-to-refresh layout, with a title bar and a back icon. init
 * configures the WebView settings and both clients, wires up the back icon, downloads and refresh,
 * then reads the address stored in MMKV under key_news_url into currentUrl and loads it. The
 * WebChromeClient ends the refresh indicator near full progress and copies the page title into
 * title_text, while the WebViewClient switches the back icon on or off. onLoadComplete reloads
 * currentUrl when the WebView has no page.
 */
package com.master.cleaner.main.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.master.cleaner.main.activity.MainActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.view.fragment.BaseFragmentSimple
import net.master.cleaner.main.R

@Route(path = "/main/news")
class MainNewsFragment : BaseFragmentSimple() {
    /**
     * Written only inside this class; an empty page is reloaded from this address.
     */
    var currentUrl = ""
        private set

    override fun getRootViewId(): Int {
        return R.layout.fragment_main_news
    }

    fun applyStatusBar() {
        if (activity is MainActivity) {
            (activity as MainActivity).setStatusBarBackground(R.color.white)
        }
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
        // Both conditions must hold. If the WebView already has a page, or currentUrl is empty,
        // nothing is loaded and only the status bar is applied.
        if (requireView().findViewById<WebView>(R.id.webview).url.isNullOrEmpty() && "" != currentUrl) {
            requireView().findViewById<WebView>(R.id.webview).loadUrl(currentUrl)
        }
        applyStatusBar()

    }

    override fun init() {
        applyStatusBar()
        // Turns on JavaScript and DOM and database storage, and lets wide pages fit the screen
        // width through the wide viewport and overview mode.
        requireView().findViewById<WebView>(R.id.webview).settings.run {
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
            this.javaScriptEnabled = true
            this.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            this.domStorageEnabled = true
            this.databaseEnabled = true
            this.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }
        requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // Only logs each resource address and leaves loading to the base client.
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                Log.e("morgan", "morgan   onLoadResource webview  url :" + url)

            }

            // The back icon's visibility is set from canGoBack once the page history has changed,
            // on a new page and on going back alike.
            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                Log.e("morgan", "morgan    webview  url :" + url)
                if (view.canGoBack()) {
                    requireView().findViewById<ImageView>(R.id.back).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.back).visibility = View.GONE
                }
            }
        }
        requireView().findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // The refresh indicator stops only once progress passes 95. For example, at 95 it
                // keeps spinning, and at 96 it finishes.
                if (newProgress > 95) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()

                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The title bar follows each title the page reports, so it changes whenever the
                // user navigates.
                requireView().findViewById<TextView>(R.id.title_text).text = title

            }
        }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Does nothing when there is no history. The icon is normally hidden in that state
                // by doUpdateVisitedHistory.
                if (requireView().findViewById<WebView>(R.id.webview).canGoBack()) {
                    requireView().findViewById<WebView>(R.id.webview).goBack()
                }
            }
        })
        // Downloads are not handled inside the WebView; DownloadStarter passes them to another
        // app.
        requireView().findViewById<WebView>(R.id.webview).setDownloadListener(DownloadStarter())
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(true)
        // Pull-to-refresh reloads the current page
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reloads the current page. The refresh indicator is ended later by
                // onProgressChanged, not here.
                requireView().findViewById<WebView>(R.id.webview).reload()
            }

        })
        // The address is kept in currentUrl before loading so that onLoadComplete can load it
        // again if the WebView ends up with no page.
        currentUrl = MmkvHelper.getMmkv().getString("key_news_url", "")!!
        loadUrl(currentUrl)
    }


    /**
     * Does not update currentUrl, so a later onLoadComplete reload still uses the address read in
     * init.
     */
    fun loadUrl(url: String) {

        requireView().findViewById<WebView>(R.id.webview).loadUrl(url)
    }

    override fun getViewModelId(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Declared inner so that it can call the fragment's startActivity.
     */
    inner class DownloadStarter : DownloadListener {
        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            Log.e("morgan", "morgan   start url:" + url)
            // Only the url is used: it goes to whichever app handles ACTION_VIEW, and the user
            // agent, disposition, mime type and length are ignored.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // When no app can handle the address, nothing is started.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

}
