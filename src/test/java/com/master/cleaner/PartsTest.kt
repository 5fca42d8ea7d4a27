/*
 * Covers pieces used by the screens: a divider decoration drawn on a 200x300 list of 100 px rows,
 * and a scroll listener that reports the item count once the end is reached. It also covers image
 * caching through Glide, fed by a local server, and the rules some data classes keep for values,
 * paging, equality and order. Lists are measured and laid out by hand, since they are not attached
 * to a window. The divider's drawable is replaced through reflection so that its draw bounds can
 * be recorded.
 */
package com.master.cleaner

import android.content.pm.PackageInfo
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calronix.cleaner.repository.bean.PackageInfoWrapper
import com.calronix.cleaner.repository.bean.ProcInfo
import com.calronix.cleaner.repository.net.dto.VideoListDTO
import com.calronix.cleaner.repository.net.params.VideoListParam
import com.chad.library.adapter.base.g.a_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.master.cleaner.main.utils.ImageCacheUtils
import net.calronix.lazyext.binding.command.BindingCommand
import net.calronix.lazyext.binding.viewadapter.recyclerview.DividerLine
import net.calronix.lazyext.binding.viewadapter.recyclerview.DividerLine.LineDrawMode
import net.calronix.lazyext.binding.viewadapter.recyclerview.LoadMoreScrollListener
import net.master.cleaner.main.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Executors

class PartsTest : AppTest() {

    /** A 200x300 list of [items] rows 100 px high. */
    private fun list(items: Int) = RecyclerView(app).apply {
        layoutManager = LinearLayoutManager(app)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(app).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
        }
    }

    /**
     * Measures with exact specs and lays out the list, which binds and places the rows that fit.
     */
    private fun RecyclerView.layOut() = apply {
        measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
        layout(0, 0, 200, 300)
    }

    /**
     * Swaps the private divider drawable for one that records its bounds on each draw. The
     * returned list holds one Rect per line drawn over a two-row list.
     */
    private fun drawn(mode: LineDrawMode?): List<Rect> {
        val line = DividerLine(app, mode)
        val rects = ArrayList<Rect>()
        DividerLine::class.java.getDeclaredField("divider").apply { isAccessible = true }.run {
            assertNotNull(get(line)) // the theme's android:listDivider
            set(line, object : ColorDrawable() { override fun draw(canvas: Canvas) { rects.add(Rect(bounds)) } })
        }
        list(2).apply { addItemDecoration(line) }.layOut().draw(Canvas())
        return rects
    }

    private fun loadMore(list: RecyclerView) = ArrayList<Int>().also { counts ->
        list.addOnScrollListener(LoadMoreScrollListener(BindingCommand { counts.add(it) }))
    }

    @Test
    fun dividerLinesAndLoadMore() {
        // HORIZONTAL draws a 1 px line across the full width under each row, at y 100 and 200.
        assertEquals(listOf(Rect(0, 100, 200, 101), Rect(0, 200, 200, 201)), drawn(LineDrawMode.HORIZONTAL))
        val list = list(3)
        // Three 100 px rows fill the 300 px height, so the last item is visible after the first
        // layout and the listener reports the count 3.
        val counts = loadMore(list)
        list.layOut()
        assertEquals(listOf(3), counts)
    }

    @Test
    fun dividerModesAndLoadMoreOnlyAtTheEnd() {
        // VERTICAL draws a 1 px line on the right edge (x 200) beside each row. BOTH draws two
        // lines per row, four in all, and no mode makes the decoration throw.
        assertEquals(listOf(Rect(200, 0, 201, 100), Rect(200, 100, 201, 200)), drawn(LineDrawMode.VERTICAL))
        assertEquals(4, drawn(LineDrawMode.BOTH).size)
        assertThrows(IllegalStateException::class.java) { drawn(null) }
        val list = list(50)
        val counts = loadMore(list)
        list.layOut()
        // With 50 rows only three fit, so nothing is reported until scrolling to the last item
        // reports 50.
        assertEquals(emptyList<Int>(), counts)
        list.scrollToPosition(49)
        list.layOut()
        assertEquals(listOf(50), counts)
    }

    @Test
    fun imageUrlIsDownloadedIntoGlidesCacheFile() {
        // Resets the Glide singleton so this test starts with its own cache, and tears it down
        // again at the end.
        Glide.tearDown()
        val png = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 1, 2, 3)
        val server = MockWebServer()
        // Serves the bytes only for /logo.png and answers 404 for any other path.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/logo.png") MockResponse().setBody(Buffer().write(png)) else MockResponse().setResponseCode(404)
        }
        val url = server.url("/logo.png").toString()
        // The cache calls block until the download is done, so they run on a worker thread.
        val pool = Executors.newSingleThreadExecutor()
        val file = pool.submit<Any?> { ImageCacheUtils.getCacheFileTo3x(app, url) }.get() as java.io.File
        assertArrayEquals(png, file.readBytes())
        // The second size gets the same cached file, and the server sees one request.
        assertEquals(file, pool.submit<Any?> { ImageCacheUtils.getCacheFileTo4x(app, url) }.get())
        assertEquals(1, server.requestCount)
        // A 404 and a null context each give null instead of a file.
        assertNull(pool.submit<Any?> { ImageCacheUtils.getCacheFileTo4x(app, server.url("/none.png").toString()) }.get())
        assertNull(pool.submit<Any?> { ImageCacheUtils.getCacheFileTo3x(null, url) }.get())
        server.shutdown()
        pool.shutdown()
        Glide.tearDown()
    }

    @Test
    fun dataClassesKeepTheirRules() {
        val values = VideoListDTO().apply { videoId = 7; title = "t"; commentNum = 3 }.toContentValues()
        // toContentValues writes 13 columns. videoId is stored as a Long, and an unset videoUrl is
        // still present with a null value.
        assertEquals(13, values.size())
        assertEquals(7L, values.get("videoId"))
        assertEquals(3, values.get("commentNum"))
        assertTrue(values.containsKey("videoUrl") && values.get("videoUrl") == null)
        val param = VideoListParam().apply { page = 3; pageSize = 50 }
        // Setting page 3 shows up as pageNum "3". pageSize reads 10 after being set to 50, and
        // page on a fresh param throws NumberFormatException.
        assertEquals("3", param.pageNum)
        assertEquals(3, param.page)
        assertEquals(10, param.pageSize)
        assertThrows(NumberFormatException::class.java) { VideoListParam().page }
        // Equality and hashCode ignore the first argument and memory.
        assertEquals(ProcInfo(1, "a", memory = 5), ProcInfo(2, "a", memory = 9))
        assertEquals(ProcInfo(1, "a").hashCode(), ProcInfo(2, "a").hashCode())
        // Sorting puts names in ascending order and, for equal names, higher memory first.
        val sorted = listOf(ProcInfo(processName = "b"), ProcInfo(processName = "a", memory = 5), ProcInfo(processName = "a", memory = 9)).sorted()
        assertEquals(listOf("a9", "a5", "b0"), sorted.map { "${it.processName}${it.memory}" })
        assertEquals("Chrome", PackageInfoWrapper(PackageInfo(), "Chrome").msg())
    }

    @Test
    fun itemProviderInflatesItsLayoutIntoAHolder() {
        val provider = object : a_2<String>() {
            override fun c() = R.layout.lazy_ext_loading
            override fun a(helper: BaseViewHolder, item: String) {}
        }
        // The holder is checked for the layout's img view, for RecyclerView layout params and for
        // having no parent.
        val holder = provider.a(list(0), 0)
        assertNotNull(holder.getView<View>(R.id.img))
        assertTrue(holder.itemView.layoutParams is RecyclerView.LayoutParams && holder.itemView.parent == null)
    }
}
