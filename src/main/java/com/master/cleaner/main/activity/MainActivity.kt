/*
 * Hosts the home screen fragments behind a three-tab bar. Accelerate is the default and mine is
 * always reachable, while news appears only once the server returns a non-empty url for it.
 * showTab clears all tab highlights, highlights the chosen tab and sends a FragmentEvent naming
 * the target fragment route. An observer on the app front/background status records when the app
 * went to the background. onStart uses that time to open the hot splash route after a long enough
 * absence.
 */
package com.master.cleaner.main.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calronix.cleaner.repository.net.NetRepository
import com.calronix.cleaner.repository.net.dto.VisibleDTO
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.master.cleaner.main.utils.CleanUtil

import net.calronix.lazy.constants.AppStatus
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import net.calronix.lazy.view.FragmentEvent
import net.calronix.lazy.view.StoreObserver
import net.calronix.lazy.view.fragmentactivity.BaseFragmentsActivitySimple
import net.master.cleaner.main.R
import app.net.callback.NetCallBackAdapter
import app.log.Logger

@Route(path = "/main/home")
class MainActivity : BaseFragmentsActivitySimple() {
    override fun getDefaultFragmentPath(): String {
        return "/main/accelerate"
    }

    override fun isStackMode(): Boolean {
        return false
    }

    /**
     * Runs once the fragment host is ready. The observer registered here is removed again in
     * onDestroy.
     */
    override fun onFragmentsReady() {
        ImmersionBar.with(this).run {
            statusBarDarkFont(true)
            statusBarView(findViewById<View>(R.id.status_bar))
            statusBarColorInt(resources.getColor(R.color.white))
            statusBarDarkFont(true, 0.2f)
            init()
        }
        // Tab 1 gets no listener here; it is wired only in the network callback below, when it is
        // also made visible.
        findViewById<LinearLayout>(R.id.tab0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showTab(0)
            }
        })
        findViewById<LinearLayout>(R.id.tab2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showTab(2)
            }
        })
        ObservableStore.instance.addObserver(statusObserver)
        // The news tab is only shown when the server returns a url for it
        NetRepository.visible(object : NetCallBackAdapter<VisibleDTO>() {
            override fun onSuccess(item: VisibleDTO?) {
                if (item != null && item.url != "") {
                    // The url is kept in MMKV under key_news_url, and the tab label is taken from
                    // the tab value of the same response.
                    MmkvHelper.mmkv.putString("key_news_url", item.url)
                    findViewById<TextView>(R.id.tab1_text).run {
                        text = item.tab.toString()
                    }
                    findViewById<LinearLayout>(R.id.tab1).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            showTab(1)
                        }
                    })
                    findViewById<LinearLayout>(R.id.tab1).visibility = View.VISIBLE
                }

            }
        })
    }

    /**
     * Replaces the background of the status bar view that ImmersionBar was given in
     * onFragmentsReady.
     */
    fun setStatusBarBackground(drawableId: Int) {
        findViewById<View>(R.id.status_bar).setBackgroundResource(drawableId)
    }

    override fun getRootViewId(): Int {
        return R.layout.activity_main
    }

    override fun getContainerId(): Int {
        return R.id.container
    }

    /**
     * Puts all three tabs back to their unselected icon and grey text, so showTab only has to
     * highlight one.
     */
    private fun resetTabs() {
        findViewById<View>(R.id.tab0_icon).setBackgroundResource(R.mipmap.icon_tab0_unselect)
        findViewById<View>(R.id.tab1_icon).setBackgroundResource(R.mipmap.icon_tab1_unselect)
        findViewById<View>(R.id.tab2_icon).setBackgroundResource(R.mipmap.icon_tab2_unselect)
        findViewById<TextView>(R.id.tab0_text).setTextColor(resources.getColor(R.color.color_999999))
        findViewById<TextView>(R.id.tab1_text).setTextColor(resources.getColor(R.color.color_999999))
        findViewById<TextView>(R.id.tab2_text).setTextColor(resources.getColor(R.color.color_999999))
    }

    /**
     * Index 0, 1 and 2 map to the accelerate, news and mine routes. Any other index leaves every
     * tab reset and switches no fragment.
     */
    private fun showTab(index: Int) {
        resetTabs()
        if (index == 0) {
            findViewById<View>(R.id.tab0_icon).setBackgroundResource(R.mipmap.icon_tab0_selected)
            findViewById<TextView>(R.id.tab0_text).setTextColor(resources.getColor(R.color.color_007aff))
            FragmentEvent().apply {
                setTargetFragment("/main/accelerate")
                onFragmentEvent(this)
            }
        } else if (index == 1) {
            findViewById<View>(R.id.tab1_icon).setBackgroundResource(R.mipmap.icon_tab1_selected)
            findViewById<TextView>(R.id.tab1_text).setTextColor(resources.getColor(R.color.color_007aff))
            FragmentEvent().apply {
                setTargetFragment("/main/news")
                onFragmentEvent(this)
            }
        } else if (index == 2) {
            findViewById<View>(R.id.tab2_icon).setBackgroundResource(R.mipmap.icon_tab2_selected)
            findViewById<TextView>(R.id.tab2_text).setTextColor(resources.getColor(R.color.color_007aff))
            FragmentEvent().apply {
                setTargetFragment("/main/mine")
                onFragmentEvent(this)
            }
        }
    }

    /**
     * Listens under app_front_background_status_key and acts only on BACKGROUND. A return to the
     * front changes nothing here; that check happens in onStart.
     */
    private val statusObserver = object : StoreObserver<AppStatus>("app_front_background_status_key") {
        override fun onChanged(itemData: AppStatus?) {
            Logger.log("lumen   status :" + itemData?.content)
            if (itemData == AppStatus.BACKGROUND) {
                //进入后台
                backgroundTime = System.currentTimeMillis()
                needSplash = true
            }
        }
    }

    override fun onDestroy() {
        ObservableStore.instance.removeObserver(statusObserver)
        super.onDestroy()
    }

    /**
     * Set by the observer on BACKGROUND and read by onStart. backgroundTime holds the wall-clock
     * milliseconds of that moment.
     */
    var needSplash = false
    var backgroundTime = 0L
    override fun onStart() {
        super.onStart()
        if (needSplash) {
            // The flag is cleared before the elapsed-time check. A short stay in the background
            // therefore also uses it up, and no splash appears until the app goes to the
            // background again.
            needSplash = false
            // Back from a long stay in the background: show the splash again
            if (System.currentTimeMillis() - backgroundTime > CleanUtil.TIME_MINUTE * 3) {
                FragmentEvent().apply {
                    setTag("/launcher/hot_splash")
                    navigate(this)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPostResume() {
        super.onPostResume()
    }
}
