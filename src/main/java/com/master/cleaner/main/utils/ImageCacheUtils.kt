/*
 * Fetches a URL into Glide's disk cache and returns the cached File, blocking the calling thread
 * until it is ready. The two methods differ only in which Glide download call they use. Any
 * exception, including the NullPointerException from a null context, is printed and yields null.
 */
package com.master.cleaner.main.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

object ImageCacheUtils {

    fun getCacheFileTo3x(context: Context?, url: String?): File? {
        var file: File? = null
        try {
            file = Glide.with(context!!)
                .load(url)
                .downloadOnly(Int.MIN_VALUE, Int.MIN_VALUE)
                .get() as File
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    fun getCacheFileTo4x(context: Context?, url: String?): File? {
        var file: File? = null

        try {
            val target = Glide.with(context!!).downloadOnly()
            file = target.load(url).submit().get() as File
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

}
