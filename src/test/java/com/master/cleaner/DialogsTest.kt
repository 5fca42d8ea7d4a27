/*
 * Shows dialog fragments in a Robolectric-built DispatcherActivity and drives their countdowns
 * with a TestScheduler that stands in for Rx's computation scheduler, so seconds pass only when a
 * test calls tick. The helpers are chained in order. show adds the dialog and flushes the main
 * looper so the fragment transaction runs. tick advances the test clock and then flushes the
 * looper again, so the interval's UI updates land before the next assertion. The tests check the
 * close button's countdown and label, the sign-in slot texts and the positions reported on tap,
 * and the results the take dialogs send to their listener.
 */
package com.master.cleaner

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.master.cleaner.dispatcher.DispatcherActivity
import com.master.cleaner.widget.AppInnerAdDialog
import com.master.cleaner.widget.ExtractDialog
import com.master.cleaner.widget.TakeDoubleDialog
import com.master.cleaner.widget.TakeSuccessDialog
import com.master.cleaner.widget.TakeTakeDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The dialogs shown from a real FragmentActivity; RxUtils.countdown's interval runs on a test clock. */
class DialogsTest : AppTest() {
    /**
     * Moves only when advanceTimeBy is called, so a ten-second countdown takes no real time.
     */
    private val clock = TestScheduler()
    /**
     * Lazy, so the activity is built inside the test body, after testClock has installed the
     * handler.
     */
    private val activity by lazy { Robolectric.buildActivity(DispatcherActivity::class.java).setup().get() }

    @Before
    fun testClock() {
        // This must run before a dialog subscribes to its interval. An interval subscribed earlier
        // would stay on the real computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun realClock() = RxJavaPlugins.reset()

    /**
     * The type parameter hands callers back the concrete dialog class. show only schedules a
     * transaction, so the idle call is what makes dialog.dialog exist and be showing.
     */
    private fun <D : DialogFragment> show(dialog: D): D {
        dialog.show(activity.supportFragmentManager, null)
        idle()
        assertTrue(dialog.dialog!!.isShowing)
        return dialog
    }

    /**
     * Robolectric's main looper is paused, so posted tasks and fragment transactions run only when
     * it is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advancing by n seconds fires n interval ticks at once. The looper idle then applies whatever
     * they posted to the main thread.
     */
    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    /**
     * With a parent id, the search starts from that child view, so an id repeated in each slot
     * (v1, v2, …) resolves to the copy inside the given slot.
     */
    private fun DialogFragment.text(id: Int, parent: Int = View.NO_ID) =
        requireView().let { if (parent == View.NO_ID) it else it.findViewById(parent) }.findViewById<TextView>(id)

    @Test
    fun adDialogCountsDownThenCloses() {
        val dialog = show(AppInnerAdDialog())
        val close = dialog.text(R.id.close)
        // After one second the label reads "9s", so the countdown starts at 10.
        tick(1)
        assertEquals("9s", close.text)
        tick(8)
        // This click comes nine seconds in, while the label still shows "1s". The dialog stays
        // added, so taps during the countdown are ignored.
        close.performClick()
        idle()
        assertEquals("1s", close.text)
        assertTrue(dialog.isAdded)
        // The tenth second replaces the count with the close label, and only then does a click
        // dismiss the dialog.
        tick(1)
        assertEquals("关闭", close.text)
        close.performClick()
        idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun extractDialogSlotsTapsAndClose() {
        val taps = ArrayList<Int>()
        var closed = false
        val dialog = ExtractDialog().apply {
            signedDays = 3
            slotClickListener = object : ExtractDialog.SlotClickListener {
                override fun onSlotClick(pos: Int) { taps += pos }
            }
            setOnCloseListener { closed = true }
        }
        show(dialog)
        // Joins the five child texts of one slot, with blanks for views that are not VISIBLE. The
        // string therefore shows which of the signed and unsigned variants and which tip are
        // showing.
        fun slot(v: Int) = listOf(R.id.signed_coin, R.id.unsign_coin, R.id.signed, R.id.unsign, R.id.lingqu_tip)
            .joinToString(",") { id -> dialog.text(id, v).let { if (it.visibility == View.VISIBLE) it.text else "" } }
        // With signedDays = 3, slot 3 is signed, slot 4 is the day to claim (label 第4天 plus the 领取
        // tip) and slot 5 is a plain unsigned day.
        assertEquals("￥3,,已签到,,", slot(R.id.v3))
        assertEquals(",￥4,第4天,,领取", slot(R.id.v4))
        assertEquals(",￥5,,第5天,", slot(R.id.v5))
        // refreshSlots re-renders after signedDays changes. With 12, slot 3 shows 第13天 and slot 10
        // shows 第20天, so the day label is the slot number plus 10. The amount stays equal to the
        // slot number (￥2, ￥3, ￥10).
        dialog.signedDays = 12
        dialog.refreshSlots()
        assertEquals("￥2,,已签到,,", slot(R.id.v2))
        assertEquals(",￥3,第13天,,领取", slot(R.id.v3))
        assertEquals(",￥10,,第20天,", slot(R.id.v10))

        dialog.requireView().findViewById<View>(R.id.v1).performClick()
        dialog.requireView().findViewById<View>(R.id.v7).performClick()
        // The listener gets the 1-based slot number of the clicked view.
        assertEquals(listOf(1, 7), taps)
        val close = dialog.text(R.id.close)
        // Same ten-second close countdown as the ad dialog. A click at nine seconds neither
        // dismisses the dialog nor calls the close listener.
        tick(9)
        close.performClick()
        idle()
        assertTrue(dialog.isAdded && !closed)
        tick(1)
        close.performClick()
        idle()
        assertFalse(dialog.isAdded)
        assertTrue(closed)
    }

    @Test
    fun takeDialogsReportTrueAndClose() {
        val results = ArrayList<Boolean>()
        val listener = object : TakeDoubleDialog.DoubleResultListener {
            override fun onResult(result: Boolean) { results += result }
        }
        val double = show(TakeDoubleDialog().apply { resultListener = listener })
        // Clicking take_double reports true and dismisses the dialog, as the later isAdded check
        // shows.
        double.requireView().findViewById<View>(R.id.take_double).performClick()
        val take = show(TakeTakeDialog().apply { resultListener = listener })
        take.requireView().findViewById<View>(R.id.take).performClick()
        idle()
        assertEquals(listOf(true, true), results)
        assertFalse(double.isAdded || take.isAdded)

        val success = show(TakeSuccessDialog().apply { price = "￥3" })
        // isShown requires the view and all its ancestors to be visible, so this checks that each
        // part is really on screen.
        for (id in listOf(R.id.close, R.id.price, R.id.ad_container)) assertTrue(success.requireView().findViewById<View>(id).isShown)

        // 关闭 closes each dialog without a result; each shows the amount its caller handed in
        val shown = listOf(success, show(TakeDoubleDialog().apply { price = "￥1"; resultListener = listener }),
            show(TakeTakeDialog().apply { price = "￥2"; resultListener = listener }))
        assertEquals(listOf("￥3", "￥1", "￥2"), shown.map { it.text(R.id.price).text.toString() })
        for (dialog in shown) dialog.text(R.id.close).performClick()
        idle()
        assertFalse(shown.any { it.isAdded })
        // Still two entries: closing with the close button adds no result.
        assertEquals(listOf(true, true), results)
    }
}
