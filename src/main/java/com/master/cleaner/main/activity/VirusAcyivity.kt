/*
 * Scans the installed apps for known viruses and shows progress and a result screen. init sets up
 * the status bar and back icon, then startScan reads every installed package, hashes each
 * non-system APK with FileMd5 and looks the hash up in VirusDatabase, giving one AppInfo per
 * package. The Rx chain goes through RxUtils.applySchedulers. Each AppInfo moves the
 * StepStartAnimationView progress forward and counts a match. On completion a toast reports
 * matches, the view shows 100 and showScanResult turns the button into a link to
 * "/main/action_mid". The subscription is kept in disposable so finish and onDestroy can dispose
 * it.
 */
package com.master.cleaner.main.activity

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import app.util.RandomUtil
import app.cache.VirusDatabase
import com.calronix.cleaner.repository.bean.AppInfo
import com.calronix.cleaner.repository.bean.VirusInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.master.cleaner.main.view.StepStartAnimationView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import net.calronix.lazy.utils.FileMd5
import net.calronix.lazy.utils.RxUtils
import net.calronix.lazy.utils.ToastUtils
import net.calronix.lazy.view.FragmentEvent
import net.calronix.lazy.view.activity.BaseActivitySimple
import net.master.cleaner.main.R

@Route(path = "/main/virus")
class VirusAcyivity : BaseActivitySimple() {
    private var disposable: Disposable? = null
    /**
     * Null until startScan assigns it; appPackageManager reads this field when labels are loaded
     * during the scan.
     */
    private var packageManager: PackageManager? = null

    /**
     * Index i is paired with riskTexts[i] in showScanResult, so both lists must keep three entries
     * in the same order.
     */
    val tipViews by lazy {
        listOf<TextView>(
            findViewById<TextView>(R.id.tv_privacy_tip),
            findViewById<TextView>(R.id.tv_net_tip),
            findViewById<TextView>(R.id.tv_app_tip)
        )
    }

    private val readyViews by lazy {
        listOf<TextView>(
            findViewById<TextView>(R.id.tv_privacy),
            findViewById<TextView>(R.id.tv_net),
            findViewById<TextView>(R.id.tv_app)
        )
    }

    /**
     * The counts come from RandomUtil.instance.randomString with the given bounds, not from the
     * scan's virusCount. Being lazy, they are fixed on first read.
     */
    val riskTexts by lazy {
        listOf<String>(
            "发现${ RandomUtil.instance.randomString(1,5)}项隐私风险",
            "发现${ RandomUtil.instance.randomString(0,3)}项网络风险",
            "发现${ RandomUtil.instance.randomString(0,3)}个应病毒应用"

        )
    }

    val appPackageManager: PackageManager? get() = packageManager

    override fun getRootViewId(): Int = R.layout.activity_virus

    override fun init() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarView(findViewById<View>(R.id.status_bar))
        immersionBar.statusBarColorInt(resources.getColor(R.color.white))
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()
        setupBackButton()
        initExtra()
        startScan()
    }

    override fun finish() {
        super.finish()
        // Disposing stops scan callbacks from writing to views after the screen closes. onDestroy
        // repeats it for closes that skip finish, and a second dispose does nothing.
        disposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    fun initExtra(){

    }

    fun setupBackButton() {
        findViewById<ImageView>(R.id.title_left_icon).setOnClickListener {
            finish()
        }
    }

    fun showScanResult() {
        for ((index, view) in tipViews.withIndex()) {
            view.text = riskTexts[index]
        }
        findViewById<TextView>(R.id.btn_scaning).text = "立即修复"
        findViewById<TextView>(R.id.btn_scaning).setOnClickListener {
            // The bundle sets up the shared action screen: 100 as "max", an empty start text and
            // "修复完成" as the end text.
            navigate(
                FragmentEvent().apply {
                    setTag("/main/action_mid")
                    setActivityBundle(
                        bundleOf(
                            "icon" to R.mipmap.icon_action_mid_virus,
                            "title" to "发现病毒",
                            "max" to 100,
                            "startStr" to "",
                            "endStr" to "修复完成"
                        )
                    )
                }
            )
            // Closing after navigate leaves the action screen in place of this one, so back does
            // not return to the results.
            finish()
        }
    }

    //开始扫描
    @SuppressLint("CheckResult")
    fun startScan() {
        // Captured by the subscriber lambda and read again in doOnComplete to decide on the toast.
        var virusCount = 0
        packageManager = getPackageManager()
        // If getPackageManager gives null, the elvis branch below marks the scan done at once,
        // with no toast and no result texts.
        packageManager?.let {
            var progress = 0
            val packageData = it.getInstalledPackages(0)
            val totalCount = packageData.size
            disposable = Observable.fromIterable(packageData)
                .flatMap(Function<PackageInfo, Observable<AppInfo>> { packageInfo ->

                    val appName = packageInfo.applicationInfo.loadLabel(appPackageManager).toString()
                    val apkpath = packageInfo.applicationInfo.sourceDir;
                    val applicationInfo: ApplicationInfo = packageInfo.applicationInfo
                    //系统应用不做病毒查询
                    val notSystem = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0
                    var virusInfo: VirusInfo? = null
                    if (notSystem) {
                        val apkMd5 = FileMd5.md5(apkpath)
                        virusInfo = VirusDatabase.getInstance().findVirusInfo(apkMd5)
                    }
                    // virusInfo is null both for system apps and for hashes with no database
                    // match.
                    val appInfo = AppInfo(appName, apkpath, virusInfo)
                    // A one-item Observable, so flatMap yields exactly one AppInfo per package and
                    // progress can reach totalCount.
                    Observable.create<AppInfo> { emitter ->
                        emitter.onNext(appInfo)
                        emitter.onComplete()
                    }
                })
                .compose(RxUtils.applySchedulers())
                .doOnComplete(Action {
                    if(virusCount > 0) ToastUtils.show("发现${virusCount}个病毒")
                    findViewById<StepStartAnimationView>(R.id.step_start_animation)
                        .updateScanStatus("扫描完毕", "", 100)
                    showScanResult()
                })
                .subscribe(Consumer<AppInfo> { appInfo ->
                    appInfo.virusInfo?.let { virusCount++ }
                    progress++
                    val realProgress = (progress * 1.0 / totalCount * 100).toInt()
                    findViewById<StepStartAnimationView>(R.id.step_start_animation)
                        .updateScanStatus("正在扫描中...", appInfo.appName, realProgress)
                })
        }
        ?: findViewById<StepStartAnimationView>(R.id.step_start_animation)
            .updateScanStatus("扫描完毕", "", 100)
    }
}
