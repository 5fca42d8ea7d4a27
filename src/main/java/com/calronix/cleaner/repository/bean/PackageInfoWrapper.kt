/*
 * Wraps an Android PackageInfo with its name, APK path, MD5 text and virus flag; animations
 * display the app name.
 */
package com.calronix.cleaner.repository.bean

import android.content.pm.PackageInfo

class PackageInfoWrapper(
    var packageInfo: PackageInfo,
    var appName : String = "",
    var apkPath : String = "",
    var md5info: String = "",
    var isVirus: Boolean = false
) : AnimationAbleData {
    override fun msg(): String {
        return appName
    }
}
