/*
 * Builds the "mine" page. It shows the app version name and has three rows (about, user agreement
 * and privacy policy), each of which opens the /main/web route with an address and a title. The
 * status bar is set to white both in init and again in onLoadComplete, but only when the host is
 * MainActivity.
 */
package com.master.cleaner.main.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.master.cleaner.main.activity.MainActivity
import net.calronix.lazy.utils.ObservableStore
import net.calronix.lazy.view.FragmentEvent
import net.calronix.lazy.view.fragment.BaseFragmentSimple
import net.master.cleaner.main.R

@Route(path = "/main/mine")
class MainMineFragment : BaseFragmentSimple() {
    override fun getRootViewId(): Int {
        return R.layout.fragment_main_mine
    }

    fun applyStatusBar() {
        if (activity is MainActivity) {
            (activity as MainActivity).setStatusBarBackground(R.color.white)
        }
    }

    /**
     * Sets the white status bar again here as well as in init, so the bar is also applied on this
     * later callback.
     */
    override fun onLoadComplete() {
        super.onLoadComplete()
        applyStatusBar()
    }

    override fun init() {
        applyStatusBar()
        // The version text comes from ObservableStore's static accessor, not from this fragment.
        requireView().findViewById<TextView>(R.id.application_version_name).text = ObservableStore.getAppVersionName()

        // All three rows build the same kind of FragmentEvent for /main/web and differ only in the
        // url and title bundle values.
        requireView().findViewById<LinearLayout>(R.id.about).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/web")
                    event.setActivityBundle(
                        bundleOf(
                            "url" to "http://site.example/about.html", "title" to "关于我们"
                        )
                    )
                    startActivity(event)
                }
            }
        )
        requireView().findViewById<LinearLayout>(R.id.user_rule).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/web")
                    event.setActivityBundle(
                        bundleOf(
                            "url" to "http://site.example/userrule.html", "title" to "用户协议"
                        )
                    )
                    startActivity(event)
                }
            }
        )
        requireView().findViewById<LinearLayout>(R.id.policy).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/web")
                    event.setActivityBundle(
                        bundleOf(
                            "url" to "http://site.example/policy.html", "title" to "隐私协议"
                        )
                    )
                    startActivity(event)
                }
            }
        )
    }

    override fun getViewModelId(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
