/*
 * Screen that plays a step progress animation using the icon, max, startStr and endStr values from
 * activityBundle, with a title taken from its "title" entry. When the animation ends, an ok button
 * appears. Tapping it finishes the screen. If the bundle's key_action_type equals the current
 * StateHolder state, the tap first calls CleanUtil.cleanFinish() and stores true under
 * key_action_clean_finish in ObservableStore.
 */
package com.master.cleaner.main.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.state.StateHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.master.cleaner.main.callback.Task
import com.master.cleaner.main.utils.CleanUtil
import com.master.cleaner.main.view.StepMidAnimationView
import net.calronix.lazy.utils.ObservableStore
import net.calronix.lazy.view.activity.BaseActivitySimple
import net.master.cleaner.main.R

@Route(path = "/main/action_mid")
class ActionMidActivity : BaseActivitySimple() {

  override fun getRootViewId(): Int {
    return R.layout.activity_action_mid
  }

  fun initTitleBar() {
    findViewById<TextView>(R.id.title_text).text = activityBundle.getString("title")
    findViewById<ImageView>(R.id.title_left_icon).setOnClickListener { this.finish() }
  }

  /**
   * Set as the animation view's mAnimationEnd task. Its run() does nothing; the shown end handling
   * is the endAnimation lambda passed to animateProgress.
   */
  class AnimationEndListener : Task {

    override fun run() {
    }
  }

  override fun init() {
    val immersionBar = ImmersionBar.with(this)
    immersionBar.statusBarDarkFont(true)
    immersionBar.statusBarView(findViewById<View>(R.id.status_bar))
    immersionBar.statusBarColorInt(resources.getColor(R.color.white))
    immersionBar.statusBarDarkFont(true, 0.2f)
    immersionBar.init()



    initTitleBar()
    findViewById<StepMidAnimationView>(R.id.step_mid_animation).mAnimationEnd =
        AnimationEndListener()

    val actionType = activityBundle.getInt("key_action_type")
    val icon = activityBundle.getInt("icon")
    val max = activityBundle.getInt("max")

    val startStr = activityBundle.getString("startStr")
    val endStr = activityBundle.getString("endStr")

    findViewById<StepMidAnimationView>(R.id.step_mid_animation).animateProgress(icon, max, startStr, endStr,
        endAnimation = {
          findViewById<Button>(R.id.ok).visibility = View.VISIBLE
          findViewById<Button>(R.id.ok).setOnClickListener {
            // When the state holds a different action type, the cleanup and the flag are skipped,
            // but the screen still closes.
            if (actionType == StateHolder.getState()) {
              CleanUtil.cleanFinish()
              ObservableStore.getInstance().putBoolean("key_action_clean_finish", true)
            }
            finish()
          }
        })

  }

}
