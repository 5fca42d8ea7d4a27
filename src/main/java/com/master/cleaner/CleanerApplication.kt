package com.master.cleaner

import androidx.fragment.app.Fragment
import app.log.AndroidLogPrinter
import app.log.LogForwarder
import app.log.Logger
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.master.cleaner.launcher.SplashActivity
import com.master.cleaner.launcher.SplashHotActivity
import com.master.cleaner.main.activity.ActionMidActivity
import com.master.cleaner.main.activity.GarbageCleanAcyivity
import com.master.cleaner.main.activity.MainActivity
import com.master.cleaner.main.activity.VirusAcyivity
import com.master.cleaner.main.activity.WebActivity
import com.master.cleaner.main.fragment.MainAccelerateFragment
import com.master.cleaner.main.fragment.MainMineFragment
import com.master.cleaner.main.fragment.MainNewsFragment
import com.master.cleaner.main.utils.CleanUtil
import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.UtilsInit
import net.calronix.lazy.view.BaseApplication

class CleanerApplication : BaseApplication() {

    override fun onMainProcessInit() {
        super.onMainProcessInit()
        Logger.plant(object : LogForwarder(AndroidLogPrinter()) {
            override fun isLoggable(priority: Int, tag: String?) = true
        })
        MmkvHelper.init(this, "cleaner")
        UtilsInit.init(this, "cleaner")
        // First run: nothing stored yet
        if (MmkvHelper.mmkv.getLong("last_clean_time", -1L) == -1L) {
            CleanUtil.initAppGarbage()
        }
        ARouter.init(this)
        // No route tables are generated here (no arouter-compiler), so the @Route paths are added by hand.
        addRoutes("launcher", "/launcher/splash" to SplashActivity::class.java,
            "/launcher/hot_splash" to SplashHotActivity::class.java)
        addRoutes("main", "/main/home" to MainActivity::class.java, "/main/garbage" to GarbageCleanAcyivity::class.java,
            "/main/virus" to VirusAcyivity::class.java, "/main/web" to WebActivity::class.java,
            "/main/action_mid" to ActionMidActivity::class.java, "/main/news" to MainNewsFragment::class.java,
            "/main/mine" to MainMineFragment::class.java, "/main/accelerate" to MainAccelerateFragment::class.java)
    }

    private fun addRoutes(group: String, vararg routes: Pair<String, Class<*>>) {
        ARouter.getInstance().addRouteGroup { map ->
            for ((path, cls) in routes) {
                val type = if (Fragment::class.java.isAssignableFrom(cls)) RouteType.FRAGMENT else RouteType.ACTIVITY
                map[path] = RouteMeta.build(type, cls, path, group, null, -1, Int.MIN_VALUE)
            }
        }
    }
}
