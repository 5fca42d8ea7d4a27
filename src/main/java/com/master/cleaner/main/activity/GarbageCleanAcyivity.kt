/*
 * Shows a garbage scan screen. init fills six parallel lists of views, one entry per category. If
 * the last clean was less than CleanUtil.TIME_MINUTE * 3 ago, it goes straight to the result page;
 * otherwise it spins the icons and plays the count animation. When that animation ends,
 * showScanResult splits the total from CleanUtil across the categories by fixed shares, selects
 * every category and wires toggles that keep selectedSize and the clean button in step. Both the
 * early exit and the clean button go through showActionMid, which opens the action result route
 * and closes this activity.
 */
package com.master.cleaner.main.activity

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.os.bundleOf

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.master.cleaner.main.callback.Task
import com.master.cleaner.main.utils.CleanUtil
import com.master.cleaner.main.view.StepStartAnimationView

import io.reactivex.disposables.Disposable

import net.calronix.lazy.view.FragmentEvent
import net.calronix.lazy.view.activity.BaseActivitySimple
import net.master.cleaner.main.R
import app.state.StateHolder
import app.util.RandomUtil
import app.log.Logger

@Route(path = "/main/garbage")
class GarbageCleanAcyivity : BaseActivitySimple() {
    /**
     * Scanned total from CleanUtil.createScanGarbage; every category size is derived from it.
     */
    private var totalSize: Long = 0L
    /**
     * Sum of the selected category sizes. It starts equal to totalSize because every category
     * begins selected, and it is rebuilt from the view tags on each toggle.
     */
    private var selectedSize: Long = 0L

    override fun getRootViewId(): Int {
        return R.layout.activity_garbage
    }

    /**
     * The four lists are parallel, so index i in each refers to the same category and their order
     * in init must match. They stay null until init fills them, and the methods below read them
     * with !!.
     */
    private var textViews: List<TextView>? = null
    private var imageViews: List<ImageView>? = null
    private var percents: List<Float>? = null
    private var layouts: List<LinearLayout>? = null


    override fun init() {
        ImmersionBar.with(this).run {
            statusBarDarkFont(true)
            statusBarView(findViewById<View>(R.id.status_bar))
            statusBarColorInt(resources.getColor(R.color.white))
            statusBarDarkFont(true, 0.2f)
            init()
        }
        initTitle()
        textViews = listOf(
            findViewById(R.id.tv_cache_garbage),
            findViewById(R.id.tv_ad_garbage),
            findViewById(R.id.tv_leave_garbage),
            findViewById(R.id.tv_pakeage_garbage),
            findViewById(R.id.tv_ram_garbage),
            findViewById(R.id.tv_other_garbage)
        )
        imageViews = listOf(
            findViewById(R.id.iv_cache_garbage),
            findViewById(R.id.iv_ad_garbage),
            findViewById(R.id.iv_leave_garbage),
            findViewById(R.id.iv_pakeage_garbage),
            findViewById(R.id.iv_ram_garbage),
            findViewById(R.id.iv_other_garbage)
        )
        layouts = listOf(
            findViewById(R.id.linear_cache_garbage),
            findViewById(R.id.linear_ad_garbage),
            findViewById(R.id.linear_leave_garbage),
            findViewById(R.id.linear_pakeage_garbage),
            findViewById(R.id.linear_ram_garbage),
            findViewById(R.id.linear_other_garbage)
        )
        // Share of the scanned total shown for each garbage category
        percents = listOf(0.09f, 0.03f, 0.02f, 0.05f, 0.8f, 0.01f)
        totalSize = CleanUtil.createScanGarbage()
        selectedSize = totalSize
        // Cleaned only a short while ago: skip the scan
        if (CleanUtil.cleanIntervalTime() < CleanUtil.TIME_MINUTE * 3) {
            // showActionMid also finishes this activity, and the return keeps the rotation and
            // count animation from starting.
            showActionMid("已优化至最佳")
            return
        }
        startRotateAnimation()
        findViewById<StepStartAnimationView>(R.id.step_start_animation).run {
            // The scan result is built only once the count animation reports its end, after the
            // icon rotation has been cleared.
            this.mAnimationEnd = object : Task {
                override fun run() {
                    stopRotateAnimation()
                    showScanResult()
                }
            }
            startCountAnimation(
                CleanUtil.formatShortFileSize(totalSize)
            )
        }
    }

    fun initTitle() {
        findViewById<TextView>(R.id.title_text).run {
            // The title comes from the "title" entry of the launching bundle.
            setText(activityBundle.getString("title"))
        }
        findViewById<ImageView>(R.id.title_left_icon).setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    /**
     * Splits totalSize by percents and stores each category size as a Long in its text view tag.
     * For example, a total of 1,000,000 gives the RAM share Math.round(1,000,000 * 0.8) = 800,000
     * and the ad share 30,000. The shares add up to 1.0, so the button first shows about the whole
     * total, give or take rounding.
     */
    fun showScanResult() {
        textViews!!.forEachIndexed { index, textView ->
            val categorySize = Math.round(totalSize * percents!![index] * 1.0)
            val formattedSize = CleanUtil.formatShortFileSize(categorySize)
            textView.run {
                tag = categorySize
                text =
                    String.format("已选%s", formattedSize.resultSize)
                visibility = View.VISIBLE
            }
        }
        // Every category starts checked, and each image tag records the checked drawable id.
        imageViews!!.forEach {
            it.setImageResource(R.mipmap.icon_item_checked)
            it.tag = R.mipmap.icon_item_checked
        }
        // The layout tag holds whether the category is selected
        layouts!!.forEachIndexed { index, linearLayout ->
            linearLayout.run {
                tag = true
                // Each click flips the layout tag. Deselecting shows 0 but leaves the size in the
                // text view tag, so reselecting can restore the formatted text.
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (v.tag as Boolean) {
                            textViews!![index].apply {
                                text = String.format("已选%s", 0)
                            }
                            imageViews!![index].setImageResource((R.mipmap.icon_item_uncheck))
                            v.tag = false
                        } else {
                            var textViewTag = textViews!![index].tag
                            val formattedSize = CleanUtil.formatShortFileSize(textViewTag as Long)
                            textViews!![index].run {
                                text = String.format("已选%s", formattedSize.resultSize)
                            }
                            imageViews!![index].setImageResource((R.mipmap.icon_item_checked))
                            v.tag = true
                        }
                        // selectedSize is rebuilt from all layout tags instead of being adjusted
                        // by the one toggled size, so it always matches the visible checks. For
                        // example, deselecting the 800,000 RAM share of a 1,000,000 total gives
                        // 200,000.
                        selectedSize = 0L
                        layouts!!.forEachIndexed { index, linearLayout ->
                            if (linearLayout.tag as Boolean) {
                                selectedSize += textViews!![index].tag as Long
                            }
                            // This is logged inside the loop, so it prints the running sum once
                            // per category.
                            Logger.debug("lumen     lumen      "+CleanUtil.formatShortFileSize(selectedSize).resultSize)

                        }
                        this@GarbageCleanAcyivity.findViewById<TextView>(R.id.btn_scaning).apply {
                            text = String.format("立即清理%s", CleanUtil.formatShortFileSize(selectedSize).resultSize)
                        }
                    }
                })
            }
        }
        findViewById<ScrollView>(R.id.scroll_layout).apply {
            // ScrollView clamps the target, so Int.MAX_VALUE scrolls to the bottom of the list.
            smoothScrollTo(0, Int.MAX_VALUE)
        }
        findViewById<TextView>(R.id.btn_scaning).apply {
            text =
                String.format("立即清理%s", CleanUtil.formatShortFileSize(selectedSize).resultSize)
        }
        // The saved-space percentage in the message is a string from RandomUtil.randomString(4,
        // 30); nothing else runs on click.
        findViewById<TextView>(R.id.btn_scaning).setOnClickListener {
            showActionMid("已优化至最佳节省" + RandomUtil.instance.randomString(4, 30) + "%空间")
        }
    }

    private var disposable: Disposable? = null
    /**
     * Uses one animation instance for all six icons, so they turn together. It must run after init
     * has filled imageViews.
     */
    fun startRotateAnimation() {
        val rotate = AnimationUtils.loadAnimation(this, R.anim.rotate)
        imageViews!!.forEach {
            it.animation = rotate
            it.startAnimation(rotate)
        }
    }

    fun stopRotateAnimation() {
        imageViews!!.forEach {
            it.clearAnimation()
        }
    }

    /**
     * Disposes any subscription held in disposable once the activity is finishing.
     */
    override fun finish() {
        super.finish()
        disposable?.dispose()
    }

    /**
     * Opens /main/action_mid with the clean icon, the current StateHolder state and endStr as the
     * closing text. It then finishes this activity so that back does not return to the scan.
     */
    fun showActionMid(endStr: String) {
        FragmentEvent().apply {
            setTag("/main/action_mid")
            setActivityBundle(
                bundleOf(
                    Pair("icon", R.mipmap.icon_action_mid_clean),
                    Pair("key_action_type", StateHolder.getState()),
                    Pair("title", "垃圾清理"),
                    Pair("max", 100),
                    Pair("startStr", ""),
                    Pair("endStr", endStr)
                )
            )
            navigate(this)
        }
        finish()
    }
}
