/*
 * Animates an arc progress step: the constructor inflates the step layout into this
 * RelativeLayout, and animateProgress sets an icon and start text, then counts the arc from zero
 * to a maximum over three seconds while mirroring the value as a percentage. When the animation
 * ends, the path text switches to the end text and the caller's lambda runs. Only constructors
 * that take an AttributeSet exist.
 */
package com.master.cleaner.main.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.master.cleaner.main.ItemHolder
import com.master.cleaner.main.callback.Task
import com.master.cleaner.widget.arcprogress.ArcProgress
import net.master.cleaner.main.R

class StepMidAnimationView : RelativeLayout {
    var mContext: Context? = null
    var appListBean: ItemHolder<*>? = null

    var mAnimationEnd: Task? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        // Inflating with this as root attaches the layout's children here, which animateProgress
        // relies on for every findViewById.
        RelativeLayout.inflate(mContext!!, R.layout.view_step_mid_animation, this)
    }

    fun animateProgress(iconRes: Int, max: Int, startStr: String, endStr: String, endAnimation: () -> Unit) {
        findViewById<ImageView>(R.id.iv_icon).setImageResource(iconRes)
        findViewById<TextView>(R.id.tv_path).text = startStr
        // Without a target, ofInt acts as a plain value animator; for example, max 80 moves the
        // arc and text from 0 to 80 with a % unit.
        val anim = ObjectAnimator.ofInt(0, max).apply {
            duration = 3000
            addUpdateListener {
                val progress = it.animatedValue as Int
                findViewById<ArcProgress>(R.id.progress).progress = progress
                // The text reads back the widget's progress after assignment rather than the
                // animated value itself.
                findViewById<TextView>(R.id.tv_size).text = findViewById<ArcProgress>(R.id.progress).progress.toString()
                findViewById<TextView>(R.id.tv_unit).text = "%"
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // The Android animator also calls onAnimationEnd after a cancel, so the end text
                // and lambda run in that case too.
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<TextView>(R.id.tv_path).text = endStr
                    endAnimation.invoke()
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
