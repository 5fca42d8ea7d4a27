/*
 * Splash screen that checks five permissions each time it starts, asks for any not yet granted
 * through RxPermissions, and then runs a countdown whose length comes from CleanerRepository. When
 * the countdown emits 0, it navigates to the home route and finishes. If the request is denied, a
 * dialog offers to open the app settings; cancelling shows a toast instead. Coming back from
 * settings runs onStart again, which repeats the check. The countdown Disposable lives in one
 * field, so a new countdown replaces the old one and onDestroy disposes it.
 */
package com.master.cleaner.launcher

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.R as AppCompatR
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.log.Logger
import com.alibaba.android.arouter.facade.annotation.Route
import com.calronix.cleaner.repository.core.CleanerRepository
import com.gyf.immersionbar.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import net.calronix.lazy.utils.ProcessUtils
import net.calronix.lazy.utils.RxUtils
import net.calronix.lazy.utils.ToastUtils
import net.calronix.lazy.view.FragmentEvent
import net.calronix.lazy.view.activity.BaseActivitySimple

@Route(path = "/launcher/hot_splash")
open class SplashHotActivity : BaseActivitySimple() {

  override fun getRootViewId(): Int {
    return R.layout.launcher_splash
  }

  override fun onCreate(savedInstanceBundle: Bundle?) {
    // These flags are set before super.onCreate. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
    // statusBarColor to take effect, and clearing translucent status lets the transparent colour
    // apply.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.statusBarColor = Color.TRANSPARENT
    super.onCreate(savedInstanceBundle)
  }

  /**
   * Null until the first countdown. Disposing it in onDestroy stops ticks from navigating after
   * the screen is gone.
   */
  private var countdown: Disposable? = null

  override fun onPause() {
    super.onPause()
  }

  override fun onDestroy() {
    super.onDestroy()
    countdown?.dispose()
  }

  override fun onStart() {
    super.onStart()
    // Runs on every start, so returning from the settings screen checks permissions again and may
    // start the countdown again.
    requestPermissions()
  }


  open override fun initImmersionBar() {
    super.initImmersionBar()
    // Status bar is set to a white background with dark icons.
    val immersionBar = ImmersionBar.with(this)
    immersionBar.statusBarColorInt(resources.getColor(R.color.white))
    immersionBar.statusBarDarkFont(true, 0.2f)
    immersionBar.init()
  }

  private fun startCountdown() {
    Logger.log("倒计时    realStart")
    // Only the tick with value 0 opens the home route and finishes, so the splash time sets how
    // long this screen stays. A countdown already running is replaced, so home opens once.
    countdown?.dispose()
    countdown = RxUtils.countdown(CleanerRepository.Companion.getInstance().getSplashTime(), object : RxUtils.CountdownListener {
      override fun onTick(second: Long) {
        Logger.log("倒计时    second $second")
        if (second == 0L) {
          val event = FragmentEvent()
          event.setTag("/main/home")
          navigate(event)
          finish()
        }
      }

      override fun onStart() {
      }
    })

  }

  private fun proceedAfterPermissions() {
    startCountdown()
  }

  private fun requestPermissions() {
    val permissions = arrayOf(
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    // Only the permissions not yet granted are collected. If none remain, the countdown starts at
    // once and no request is shown.
    val needPermissions = ArrayList<String>()
    for (permission in permissions) {
      val hasPermission = ContextCompat.checkSelfPermission(this,
          permission) == PackageManager.PERMISSION_GRANTED
      if (!hasPermission) {
        needPermissions.add(permission)
      }
    }
    if (needPermissions.isEmpty()) {
      proceedAfterPermissions()
      return
    }
    //request permissions
    val rxPermission = RxPermissions(this)
    // The request emits true only if every listed permission is granted, so any single denial
    // leads to the settings dialog.
    rxPermission.request(*needPermissions.toTypedArray())
        .subscribe(Consumer<Boolean> { isGranted ->
          if (isGranted) {
            proceedAfterPermissions()
          } else {
            showPermissionDialog()
          }
        })
  }

  //拒绝授权
  private object DenyPermissionClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      // Cancelling only shows a toast. The countdown is not started, so this screen stays until
      // the next onStart.
      ToastUtils.show("您没有同意程序所运行的必要权限")
    }
  }

  /**
   * 授权
   */
  private object AuthorizeClickListener : DialogInterface.OnClickListener {
    /**
     * 跳转授权界面
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
      // Opens the app's settings. On return, onStart requests the permissions again.
      ProcessUtils.openAppSettings()
      dialog.dismiss()
    }

  }

  @SuppressLint("ResourceType")
  private fun showPermissionDialog() {
    val builder = AlertDialog.Builder(this, AppCompatR.style.Theme_AppCompat_DayNight_NoActionBar)
    builder.setTitle("请前往应用授权设置中添加授权")
    builder.setPositiveButton("去授权",
        AuthorizeClickListener)
    builder.setNegativeButton("取消",
        DenyPermissionClickListener)
    val dialog = builder.create()
    val dialogWindow = dialog.window
    //获取屏幕大小
    val display = windowManager.defaultDisplay
    //设置弹框的宽高
    val lp = dialogWindow.attributes
    // The dialog is 80% of the display width and centred, for example 864 px on a 1080 px wide
    // screen. Its height follows the content.
    lp.width = (display.width * 0.8).toInt()
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    lp.gravity = Gravity.CENTER
    dialogWindow.attributes = lp
    dialog.show()
  }

  /**
   * Only logs; the permission check and countdown are driven from onStart.
   */
  override fun init() {
    Logger.log("orion   热启动")
  }
}
