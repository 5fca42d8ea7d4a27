/*
 * Shows an amount of garbage on the accelerate page, and its buttons open other screens through
 * FragmentEvent route tags. init sets up the click handlers and starts the ripple animation. It
 * then resets the generation time, runs a first refreshGarbageInfo and registers two
 * ObservableStore observers that call refreshGarbageInfo again; unbindViewModel removes both.
 * refreshGarbageInfo compares a freshly generated size with the one kept in MMKV under
 * rand_garbage_mb_count and shows the larger of the two, or a no-garbage message when both are
 * zero.
 */
package com.master.cleaner.main.fragment

import app.log.Logger
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.master.cleaner.main.activity.MainActivity
import com.master.cleaner.main.utils.CleanUtil
import com.skyfishjy.library.RippleBackground
import net.calronix.lazy.constants.AppStatus
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import net.calronix.lazy.view.StoreObserver
import net.calronix.lazy.view.FragmentEvent
import net.calronix.lazy.view.fragment.BaseFragmentSimple
import net.master.cleaner.main.R

@Route(path = "/main/accelerate")
class MainAccelerateFragment : BaseFragmentSimple() {
    /**
     * Listens under the app status key and refreshes only when the value is AppStatus.FRONT; any
     * other value, null included, is only logged.
     */
    private val appStatusListener = object : StoreObserver<AppStatus>("app_front_background_status_key") {
        override fun onChanged(t: AppStatus?) {
            Logger.log("morgan   status :" + t?.content)
            if (t == AppStatus.FRONT) {
                refreshGarbageInfo()
            }
        }
    }
    /**
     * Refreshes on every change under the clean-finish key, whatever the Boolean value is, null
     * included.
     */
    private val cleanFinishListener = object : StoreObserver<Boolean>("key_action_clean_finish") {
        override fun onChanged(t: Boolean?) {
            refreshGarbageInfo()
        }

    }

    override fun getRootViewId(): Int {
        return R.layout.fragment_main_accelerate
    }

    /**
     * Only changes the status bar when the host is MainActivity; it is called from both init and
     * onLoadComplete.
     */
    fun applyStatusBar() {
        if (activity is MainActivity) {
            (activity as MainActivity).setStatusBarBackground(R.drawable.header_bg)
        }
    }

    fun refreshGarbageInfo() {
        Logger.log("morgan   initData :")
        // When this check fails, the labels keep whatever text and visibility they had before.
        if (!CleanUtil.canCreateNewGarbage()) {
            Logger.log("morgan   i 生成垃圾时间间隔过短 ,不需要重新生成")
            return
        }
        var totalSize = CleanUtil.createShowGarbage()
        // Reads the last shown size, or 0 when nothing has been stored under the key.
        var historySize = MmkvHelper.getMmkv().getLong("rand_garbage_mb_count", 0)
        // Only the case where both sizes are zero shows the empty message; if only one is zero,
        // the else branch shows the other.
        if (totalSize == 0L && historySize == 0L) {
            requireView().findViewById<TextView>(R.id.tv_size).text = "暂无垃圾"
            requireView().findViewById<TextView>(R.id.tv_unit).text = ""
            requireView().findViewById<TextView>(R.id.tv_title).text = ""
            // These views are reused on each refresh, so the else branch has to make the unit and
            // title visible again.
            requireView().findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            // Show the larger of the stored and freshly generated amounts
            if (historySize < totalSize) {
                // The fresh amount replaces the stored one and the generation time is updated. For
                // example, stored 100 and fresh 250 stores and shows 250, while stored 300 and
                // fresh 120 shows 300 and leaves both the store and the time unchanged.
                MmkvHelper.getMmkv().putLong("rand_garbage_mb_count", totalSize)
                CleanUtil.updateCreateNewGarbageTime()
            } else {
                totalSize = historySize
            }
            // The formatted result supplies the number and unit texts as separate fields for the
            // two labels.
            val entity = CleanUtil.formatShortFileSize(totalSize)
            requireView().findViewById<TextView>(R.id.tv_size).text = entity.totalSize
            requireView().findViewById<TextView>(R.id.tv_unit).text = entity.unit
            requireView().findViewById<TextView>(R.id.tv_title).text = "发现垃圾"
            requireView().findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        }


    }

    override fun init() {
        applyStatusBar()
        // This handler and the auto_clean one open the same /main/garbage route and differ only in
        // the title they pass.
        requireView().findViewById<LinearLayout>(R.id.clean_garbage).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/garbage")
                    event.setActivityBundle(bundleOf("title" to "深度优化"))
                    startActivity(event)
                }
            }
        )
        requireView().findViewById<Button>(R.id.auto_clean).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/garbage")
                    event.setActivityBundle(bundleOf("title" to "智能清理"))
                    startActivity(event)
                }
            }
        )
        requireView().findViewById<LinearLayout>(R.id.virus).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/virus")
                    startActivity(event)
                }
            }
        )
        // The accelerate and cooling buttons share the /main/action_mid route; the bundle supplies
        // the icon, title, a max of 100 and the start and end texts.
        requireView().findViewById<Button>(R.id.accelerate).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/action_mid")
                    event.setActivityBundle(
                        bundleOf(
                            "icon" to R.mipmap.icon_action_mid_accelerate,
                            "title" to "手机加速",
                            "max" to 100,
                            "startStr" to "加速中...",
                            "endStr" to "加速完成"
                        )
                    )
                    startActivity(event)
                }
            }
        )
        requireView().findViewById<Button>(R.id.cooling).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val event = FragmentEvent()
                    event.setTag("/main/action_mid")
                    event.setActivityBundle(
                        bundleOf(
                            "icon" to R.mipmap.icon_action_mid_cooling,
                            "title" to "手机降温",
                            "max" to 100,
                            "startStr" to "降温中...",
                            "endStr" to "降温完成"
                        )
                    )
                    startActivity(event)
                }
            }
        )
        requireView().findViewById<RippleBackground>(R.id.ripple_background).startRippleAnimation()
        // The reset runs before the first refresh, so that refresh's canCreateNewGarbage check
        // sees the reset time.
        CleanUtil.resetCreateNewGarbageTime()
        refreshGarbageInfo()
        // These registrations pair with the removeObserver calls in unbindViewModel, which receive
        // the same listener objects.
        ObservableStore.getInstance().addObserver(appStatusListener)
        ObservableStore.getInstance().addObserver(cleanFinishListener)
    }

    override fun unbindViewModel() {
        super.unbindViewModel()
        ObservableStore.getInstance().removeObserver(appStatusListener)
        ObservableStore.getInstance().removeObserver(cleanFinishListener)
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
        applyStatusBar()
    }

    override fun getViewModelId(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
