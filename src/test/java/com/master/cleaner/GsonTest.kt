/*
 * Checks that GsonManager's shared Gson reads numbers from strings, turns unparsable numbers into
 * -1 and reads nested JSON objects as HashMaps with Double numbers. The document also shows it
 * accepts unquoted and single-quoted names. GsonTypeAdapter turns arbitrary JSON into plain lists,
 * maps, Doubles, strings, booleans and nulls.
 */
package com.master.cleaner

import net.calronix.lazy.utils.GsonManager
import net.calronix.lazy.utils.GsonTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** GsonManager's shared Gson and GsonTypeAdapter. */
class GsonTest {
    /**
     * name starts as "unset", so a JSON null that reached it would show whether it is kept, nulled
     * or replaced.
     */
    class Row {
        var count = 0
        var size: Long? = null
        var ratio = 0f
        var price: Double? = null
        var name: String? = "unset"
        var note: String? = null
        var extra: MutableMap<String, Any?>? = null
    }

    @Test
    fun lenientNumbersAndNullStrings() {
        val row = GsonManager.getInstance().fromJson(
            """{"count":"7", "size":"big", ratio:1.5, 'price':"2.5", "name":null, "note":"n", "extra":{"o":{"n":3}}}""", Row::class.java)
        // "big" becomes -1 for the Long field. A JSON null for name becomes "{}", neither null nor
        // the default.
        assertEquals("7 -1 1.5 2.5 {} n", "${row.count} ${row.size} ${row.ratio} ${row.price} ${row.name} ${row.note}")
        assertEquals(hashMapOf("o" to hashMapOf("n" to 3.0)), row.extra)
        assertTrue(row.extra!!["o"] is HashMap<*, *>)
        // JSON null leaves primitive fields at 0 and boxed ones at null.
        val nulls = GsonManager.getInstance().fromJson("""{"count":null, "size":null, "ratio":null, "price":null}""", Row::class.java)
        assertEquals("0 null 0.0 null", "${nulls.count} ${nulls.size} ${nulls.ratio} ${nulls.price}")
    }

    @Test
    fun anyJsonToPlainObjects() {
        // Whole numbers come back as Double (1 becomes 1.0), and an empty array becomes an empty
        // list.
        assertEquals(listOf(mapOf("a" to listOf(1.0, "s", true, null, mapOf("b" to 2.5))), emptyList<Any>()),
            GsonTypeAdapter().fromJson("""[{"a":[1,"s",true,null,{"b":2.5}]},[]]"""))
    }
}
