/*
 * Runs a ten-slot check-in dialog backed by ExtracView cells. convertView looks up the cells,
 * wires their clicks and starts a 10-tick countdown that gates the close label. It then collects
 * the cells into slots and finally calls refreshSlots, which derives each cell's state from
 * signedDays. A cell click becomes a 1-based position for slotClickListener. A close tap after the
 * countdown dismisses the dialog and then forwards the tap to closeListener.
 */
package com.master.cleaner.widget

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewHolder
import net.calronix.lazy.utils.RxUtils

class ExtractDialog : NiceDialog(), View.OnClickListener {

    private var holder: ViewHolder? = null
    private var adContainer: RelativeLayout? = null
    private var slotView1: ExtracView? = null
    private var slotView2: ExtracView? = null
    private var slotView3: ExtracView? = null
    private var slotView4: ExtracView? = null
    private var slotView5: ExtracView? = null
    private var slotView6: ExtracView? = null
    private var slotView7: ExtracView? = null
    private var slotView8: ExtracView? = null
    private var slotView9: ExtracView? = null
    private var slotView10: ExtracView? = null
    private var closeListener: View.OnClickListener? = null
    private var closeView: TextView? = null
    /**
     * Read only by refreshSlots; set it before show, or call refreshSlots again after changing it.
     */
    var signedDays: Int = 0
    private val slotsPerPage: Int = 10
    /**
     * Filled in layout order by convertView and empty before that, so an earlier refreshSlots call
     * changes nothing.
     */
    private val slots: ArrayList<ExtracView?> = ArrayList()
    private var countdownSeconds: Long = -1

    override fun intLayoutId(): Int {
        setOutCancel(false)
        return R.layout.widget_extrac_dialog
    }

    interface SlotClickListener {
        fun onSlotClick(pos: Int)
    }

    var slotClickListener: SlotClickListener? = null

    override fun onClick(v: View) {
        // Positions are 1-based, so v1 reports 1 while its index in slots is 0; other ids are
        // ignored.
        when (v.id) {
            R.id.v1 -> notifySlotClicked(1)
            R.id.v2 -> notifySlotClicked(2)
            R.id.v3 -> notifySlotClicked(3)
            R.id.v4 -> notifySlotClicked(4)
            R.id.v5 -> notifySlotClicked(5)
            R.id.v6 -> notifySlotClicked(6)
            R.id.v7 -> notifySlotClicked(7)
            R.id.v8 -> notifySlotClicked(8)
            R.id.v9 -> notifySlotClicked(9)
            R.id.v10 -> notifySlotClicked(10)
        }
    }

    fun refreshSlots() {
        // Past the first page, count signed days from the start of the second page
        val offset = if (signedDays > slotsPerPage) {
            signedDays - slotsPerPage
        } else
            signedDays

        val page = if (signedDays > slotsPerPage)
            1
        else
            0
        // With signedDays 3, indices 0 to 2 get state 0, index 3 gets state 1 labelled day 4, and
        // the rest get state 2 for days 5 to 10. With 13 the offset is 3 and the page is 1, so
        // index 3 is labelled day 14. With exactly 10, every index is below the offset, so all ten
        // cells are state 0 and none is current.
        slots.forEachIndexed {
            index, element ->
            if (index < offset) {
                // The amount text comes from the index alone, so both pages show the same ten
                // amounts.
                element!!.updateState("￥${index + 1}", "", 0)
            } else if (index == offset) {
                element!!.updateState("￥${index + 1}", "第${index + 1 + page * slotsPerPage}天", 1)
            } else {
                element!!.updateState("￥${index + 1}", "第${index + 1 + page * slotsPerPage}天", 2)
            }
        }
        onSlotsRefreshed()
    }

    fun onSlotsRefreshed() {
    }

    fun setOnCloseListener(closeListener: View.OnClickListener?) {
        this.closeListener = closeListener
    }

    private fun notifySlotClicked(slot: Int) {
        slotClickListener?.onSlotClick(slot)
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        super.convertView(holder, dialog)
        this.holder = holder

        slotView1 = holder.getView<ExtracView>(R.id.v1)
        slotView2 = holder.getView<ExtracView>(R.id.v2)
        slotView3 = holder.getView<ExtracView>(R.id.v3)
        slotView4 = holder.getView<ExtracView>(R.id.v4)
        slotView5 = holder.getView<ExtracView>(R.id.v5)
        slotView6 = holder.getView<ExtracView>(R.id.v6)
        slotView7 = holder.getView<ExtracView>(R.id.v7)
        slotView8 = holder.getView<ExtracView>(R.id.v8)
        slotView9 = holder.getView<ExtracView>(R.id.v9)
        slotView10 = holder.getView<ExtracView>(R.id.v10)
        closeView = holder.getView<TextView>(R.id.close)

        slotView1?.setOnClickListener(this)
        slotView2?.setOnClickListener(this)
        slotView3?.setOnClickListener(this)
        slotView4?.setOnClickListener(this)
        slotView5?.setOnClickListener(this)
        slotView6?.setOnClickListener(this)
        slotView7?.setOnClickListener(this)
        slotView8?.setOnClickListener(this)
        slotView9?.setOnClickListener(this)
        slotView10?.setOnClickListener(this)
        // As in AppInnerAdDialog, the close only works once a 10 s countdown has reached 0.
        RxUtils.countdown(10, object : RxUtils.CountdownListener {
            override fun onTick(num: Long) {
                countdownSeconds = num
            }

            override fun onStart() {
            }
        })
        closeView?.setOnClickListener {
            // countdownSeconds is -1 until the countdown's first tick.
            if (countdownSeconds == 0L) {
                // Dismissal comes before the callback, and the listener receives closeView as its
                // view.
                dismissAllowingStateLoss()
                closeListener?.onClick(closeView)
            }
        }

        // Added after the lookups and before refreshSlots, which walks this list and needs every
        // entry to be non-null.
        slots.add(slotView1)
        slots.add(slotView2)
        slots.add(slotView3)
        slots.add(slotView4)
        slots.add(slotView5)
        slots.add(slotView6)
        slots.add(slotView7)
        slots.add(slotView8)
        slots.add(slotView9)
        slots.add(slotView10)

        adContainer = holder.getView<RelativeLayout>(R.id.ad_container)

        // The container background must be an AnimationDrawable; the cast throws otherwise.
        val animBg = adContainer?.background as AnimationDrawable
        // AnimationDrawable.start does nothing while the animation runs, so a running animation is
        // stopped first to make it restart.
        if (animBg.isRunning) {
            animBg.stop()
        }
        animBg.start()
        refreshSlots()
    }
}
