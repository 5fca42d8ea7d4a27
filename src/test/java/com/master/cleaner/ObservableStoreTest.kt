/*
 * Checks that ObservableStore notifies observers registered for a key when a value is put under
 * exactly that key. The tests cover the once, sticky and callInstantly options and the app version
 * the store reports. A third test shows that MmkvHelper refuses a second init and keeps stored
 * values when it is reset and initialized again.
 */
package com.master.cleaner

import net.calronix.lazy.utils.MmkvHelper
import net.calronix.lazy.utils.ObservableStore
import net.calronix.lazy.view.StoreObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Test

/** ObservableStore's observers and version, MmkvHelper's one init. */
class ObservableStoreTest : AppTest() {
    /**
     * A shared instance, so each test uses its own "job17" keys to keep its observers apart.
     */
    private val store = ObservableStore.instance
    private val seen = ArrayList<String>()

    /**
     * Registers an observer that records "name=value". callInstantly is passed to addObserver, not
     * set on the observer.
     */
    private fun observe(key: String, name: String, sticky: Boolean = false, once: Boolean = false, callInstantly: Boolean = false) =
        store.addObserver(object : StoreObserver<Any>(key) {
            override fun onChanged(t: Any) { seen += "$name=$t" }
        }.also { it.sticky = sticky; it.once = once }, callInstantly)

    @Test
    fun keyedObserversAndAppVersion() {
        observe("job17", "a")
        store.putString("job17", "x")
        // The key must match exactly: "job17-other" does not reach the "job17" observer.
        store.putString("job17-other", "y")
        assertEquals(listOf("a=x"), seen)
        // The version code is 1 and the name "1.0.0".
        assertEquals(1, ObservableStore.getAppVersionCode())
        assertEquals("1.0.0", ObservableStore.getAppVersionName())
    }

    @Test
    fun onceStickyAndCallInstantly() {
        val key = "job17-rules"
        observe(key, "once", once = true)
        observe(key, "plain")
        observe(key, "sticky", sticky = true)
        observe(key, "early", callInstantly = true)
        store.putInt(key, 1)
        store.putInt(key, 2)
        store.putObject(key, null)
        // once is dropped after its first call. Putting null notifies nobody. early had no value
        // to receive when it registered, and sticky behaves here like plain.
        assertEquals(listOf("once=1", "plain=1", "sticky=1", "early=1", "plain=2", "sticky=2", "early=2"), seen)
        store.putInt(key, 3)
        seen.clear()
        observe(key, "late", callInstantly = true)
        observe(key, "lateOnce", once = true, callInstantly = true)
        // callInstantly delivers the current value 3 at registration. For lateOnce that counts as
        // its single call, so it misses "true".
        assertEquals(listOf("late=3", "lateOnce=3"), seen)
        store.putBoolean(key, true)
        assertEquals(listOf("late=3", "lateOnce=3", "plain=true", "sticky=true", "early=true", "late=true"), seen)
    }

    @Test
    fun mmkvInitsOnceAndKeepsValuesOverARestart() {
        val first = MmkvHelper.mmkv
        first.putString("job17", "kept")
        // A second init throws while an instance exists.
        assertThrows(RuntimeException::class.java) { MmkvHelper.init(app, "cleaner") }
        // Clears the private static instance by reflection so init can run again, as if the
        // process had restarted.
        MmkvHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MmkvHelper.init(app, "cleaner")
        assertNotSame(first, MmkvHelper.mmkv)
        // The new instance still reads the value written through the old one.
        assertEquals("kept", MmkvHelper.getMmkv().getString("job17", null))
    }
}
