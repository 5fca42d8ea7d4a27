/*
 * Calls NetRepository's endpoints and checks both the requests that reach the server and the order
 * of callbacks. MockWebServer acts as the HTTP proxy and queues one response per call. The call
 * helper records each callback into a list, and the tests compare that list with the expected
 * sequence. The tests cover a decoded data object, a signed form, a non-"00" server code, an HTTP
 * error, unreadable bodies and an unreachable server.
 */
package com.master.cleaner

import app.net.callback.NetCallBackAdapter
import app.util.RequestSigner
import com.calronix.cleaner.repository.net.NetRepository
import com.calronix.cleaner.repository.net.Result
import com.calronix.cleaner.repository.net.dto.CategoryDTO
import com.calronix.cleaner.repository.net.dto.VideoListDTO
import com.calronix.cleaner.repository.net.dto.VisibleDTO
import net.calronix.lazy.utils.ObservableStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.URLDecoder

/** NetRepository through Retrofit and RequestPackager, answered by MockWebServer as the HTTP proxy. */
class NetRepositoryTest : AppTest() {
    /**
     * A fresh server per test instance. start in proxy and shutdown in stop bound its life to one
     * test.
     */
    private val server = MockWebServer()

    @Before
    fun proxy() {
        server.start()
        // Plain HTTP requests go to this proxy with absolute URLs, so the request line shows the
        // API host.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
    }

    @After
    fun stop() = server.shutdown()

    /** The callbacks in order: "pre", the data as [show] gives it, "fail code msg" or "http code msg", "after". */
    private fun <S> call(show: (S) -> String = { "$it" }, request: (NetCallBackAdapter<S>) -> Unit): List<String> {
        val log = ArrayList<String>()
        request(object : NetCallBackAdapter<S>() {
            override fun onPreRequest() { log += "pre" }
            override fun onSuccess(s: S) { log += show(s) }
            override fun onFail(result: Result<S>) { log += "fail ${result.code} ${result.msg}" }
            override fun onHttpError(code: Int, msg: String) { log += "http $code $msg" }
            override fun onAfterResponse() { log += "after" }
        })
        return waitFor { log.takeIf { "after" in it } }
    }

    private fun answer(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun visibleDeliversItsData() {
        answer("""{"code":"00","msg":"success","data":{"tab":"News","url":"http://news.example/"}}""")
        assertEquals(listOf("pre", "News http://news.example/", "after"),
            call<VisibleDTO>({ "${it.tab} ${it.url}" }) { NetRepository.visible(it) })
        assertEquals("POST http://cleaner.api.example/visible HTTP/1.1", server.takeRequest().requestLine)
    }

    @Test
    fun signedParamsAndServerCodes() {
        answer("""{"code":"00","data":[{"categoryId":"7","name":"Fun"}]}""")
        assertEquals(listOf("pre", "7 Fun", "after"), call<List<CategoryDTO>>({ it.joinToString { c -> "${c.categoryId} ${c.name}" } }) {
            NetRepository.getCategoryList(mutableMapOf("categoryId" to "7"), it)
        })
        val request = server.takeRequest()
        assertTrue(request.requestLine.contains("/app/v100/category/getList"))
        // Splits the URL-encoded form body into a map of decoded values.
        val form = request.body.readUtf8().split('&').associate {
            it.split('=').let { (k, v) -> k to URLDecoder.decode(v, "UTF-8") }
        }
        // Besides the caller's fields, the form carries appKey, source and appVersion, which is
        // "2" followed by the app's version code (21 when the code is 1).
        assertEquals(mapOf("categoryId" to "7", "appKey" to "android_user", "appVersion" to "2" + ObservableStore.getAppVersionCode(),
            "source" to "4"), form - "tstamp" - "sign")
        // tstamp is in seconds, and must be no more than a minute old.
        assertTrue(System.currentTimeMillis() / 1000 - form.getValue("tstamp").toLong() in 0..60)
        // sign is computed over every other form field with the secret key, so this recomputes it
        // without the sign field.
        assertEquals(RequestSigner.sign(form - "sign", NetRepository.ANDROID_SECRET_KEY), form["sign"])

        // A code other than "00" goes to onFail with the server's code and msg, not to onSuccess.
        answer("""{"code":"01","msg":"busy"}""")
        assertEquals(listOf("pre", "fail 01 busy", "after"), call<List<VideoListDTO>> { NetRepository.getVideoList(null, it) })
        assertTrue(server.takeRequest().requestLine.contains("/app/v100/video/getList"))
    }

    @Test
    fun errorOutcomes() {
        server.enqueue(MockResponse().setResponseCode(503))
        // A non-2xx status goes to onHttpError with the status code and reason phrase.
        assertEquals(listOf("pre", "http 503 Server Error", "after"), call<VisibleDTO> { NetRepository.visible(it) })
        // A truncated body, an empty body and a data field of the wrong type each end in onFail
        // with code -1.
        for (body in listOf("{code", "", """{"code":"00","data":"text"}""")) {
            answer(body)
            val log = call<VisibleDTO> { NetRepository.visible(it) }
            assertTrue("$body: $log", log.size == 3 && log[1].startsWith("fail -1 "))
        }
        // With the proxy closed the connection fails, and onFail gets code -2 and an empty
        // message.
        server.shutdown()
        assertEquals(listOf("pre", "fail -2 ", "after"), call<VisibleDTO> { NetRepository.visible(it) })
    }

    @Test
    fun signatureRule() {
        val expected = "7ba5a832f1bdc9352b714e1158ea650c"
        // The key order of the map does not change the signature.
        assertEquals(expected, RequestSigner.sign(linkedMapOf("b" to "2", "a" to "1"), "k"))
        // The overload skips the listed keys, so a "sign" entry does not affect the result.
        assertEquals(expected, RequestSigner.sign(mapOf("a" to "1", "b" to "2", "sign" to "x"), listOf("sign"), "k"))
    }
}
