/*
 * Pairs an app's name and APK path with optional VirusInfo.
 */
package com.calronix.cleaner.repository.bean

data class AppInfo(
    var appName : String,
    var apkPath : String,
    var virusInfo: VirusInfo?
) {

}
