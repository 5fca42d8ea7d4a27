/*
 * Drives the first scanning step on screen. Construction inflates the layout, parses applist.json
 * into an ItemHolder and starts a rotation animation on the background view. While scanning,
 * callers push title, detail and progress through updateScanStatus. Afterwards startCountAnimation
 * counts the found size up from zero over three seconds, driving the arc as a percentage and
 * formatting the size as megabytes or gigabytes. When that animation ends, it hides the path text,
 * sets a finish title and runs mAnimationEnd, which must be assigned before the end to fire.
 */
package com.master.cleaner.main.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.master.cleaner.main.CountEntity
import com.master.cleaner.main.ItemHolder
import com.master.cleaner.main.callback.Task
import com.master.cleaner.widget.arcprogress.ArcProgress
import net.calronix.lazy.utils.AssetReader
import net.calronix.lazy.utils.ObservableStore
import net.master.cleaner.main.R

class StepStartAnimationView : RelativeLayout {
    var mContext: Context? = null
    var appListBean: ItemHolder<*>? = null

    var mAnimationEnd: Task? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        RelativeLayout.inflate(mContext!!, R.layout.view_step_start_animation, this)
        val appListJsonStr = AssetReader.readAsset("applist.json")
        appListBean = Gson().fromJson<ItemHolder<*>>(appListJsonStr, ItemHolder::class.java)
        // Started during construction, so the background moves as soon as the view exists.
        findViewById<View>(R.id.bg).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_start_animation_rotate))
    }

    /**
     * Progress is written to the arc first, and the size text echoes what the arc then holds.
     */
    fun updateScanStatus(title: String, detail: String, progress: Int) {
        findViewById<ArcProgress>(R.id.progress).progress = progress
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_size).text = findViewById<ArcProgress>(R.id.progress).progress.toString()
        findViewById<TextView>(R.id.tv_unit).text = "%"
        findViewById<TextView>(R.id.tv_path).text = detail
    }

    fun startCountAnimation(countEntity: CountEntity) {
        // The end value is totalSize converted to a float.
        val anim = ObjectAnimator.ofFloat(0f, countEntity.totalSize.toFloat()).apply {
            duration = 3000
            val unit = countEntity.unit
            addUpdateListener {
                val size = it.animatedValue as Float

                // Progress is the fraction of the total times 100, for example size 1.25 of total
                // 2.5 gives 50. A total of 0 gives 0/0, which is NaN, and NaN.toInt() is 0.
                findViewById<ArcProgress>(R.id.progress).progress = (size / countEntity.totalSize.toFloat() * 100).toInt()
                // Unit is matched against the localized short labels. Any other unit matches
                // neither branch, so only the arc updates.
                when (unit) {
                    ObservableStore.config.getString(R.string.mega_byte_short) -> {
                        // Math.round on a Float returns an Int, so megabytes show as a whole
                        // number.
                        findViewById<TextView>(R.id.tv_size).text = String.format("%s", Math.round(size))
                        findViewById<TextView>(R.id.tv_unit).text = unit
                    }
                    ObservableStore.config.getString(R.string.giga_byte_short) -> {
                        // Gigabyte values below 1 show as whole megabytes, for example 0.5 becomes
                        // 512 with the megabyte label. From 1 upward they keep gigabytes with one
                        // decimal, for example 1.26 shows as 1.3.
                        if (size < 1) {
                            findViewById<TextView>(R.id.tv_size).text = String.format("%s", Math.round(size * 1024))
                            findViewById<TextView>(R.id.tv_unit)?.apply { text = ObservableStore.config.getString(R.string.mega_byte_short) }
                        } else {
                            findViewById<TextView>(R.id.tv_size).text = String.format("%.1f", size)
                            findViewById<TextView>(R.id.tv_unit).text = unit
                        }
                    }
                }
            }

            addListener(object : Animator.AnimatorListener {
                // Also reached after a cancel, so the title and callback still update.
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<TextView>(R.id.tv_path).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_title).text = "扫描完毕"
                    mAnimationEnd?.run()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        anim.start()
    }
}
