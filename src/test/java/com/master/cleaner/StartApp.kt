/*
 * Starts the app from its launcher activity against the stub content API and follows the splash to
 * the main screen. It waits for the news tab, then prints every text shown and writes a PNG of the
 * main window to target/main-screen.png. NATIVE graphics mode lets drawing produce real pixels.
 */
package com.master.cleaner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.master.cleaner.launcher.SplashActivity
import com.master.cleaner.main.activity.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.contentapi.ContentApiServer
import java.io.File

/** The README's start: the app in its host, Robolectric, from its Application and launcher activity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        // Port 0 lets the stub take a free port, and the proxy properties send the app's HTTP
        // there.
        val port = ContentApiServer.start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
        grantAll()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitFor { shadowOf(splash).nextStartedActivity }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The news tab shows only once the content response is in.
        waitFor { main.findViewById<View>(net.master.cleaner.main.R.id.tab1).takeIf { it.isShown } }
        val texts = ArrayList<String>()
        collect(main.window.decorView, texts)
        println("Main screen: " + texts.joinToString(" | "))
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/main-screen.png")
        ContentApiServer.stop()
    }

    /**
     * Walks the view tree depth first and skips any view that is not shown, along with its whole
     * subtree.
     */
    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
