/*
 * Splash route that inherits the hot splash's permission check and countdown, adding only a log
 * line.
 */
package com.master.cleaner.launcher

import app.log.Logger
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/launcher/splash")
class SplashActivity : SplashHotActivity() {

  override fun init() {
    super.init()
    Logger.log("orion    SplashActivity ")

  }
}
