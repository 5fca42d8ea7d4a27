/*
 * Follows the same flow as TakeDoubleDialog with another layout. The price is written once into
 * its view, close only dismisses, and the take button dismisses and then calls onResult(true) on
 * resultListener when one is set.
 */
package com.master.cleaner.widget

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewHolder

class TakeTakeDialog : NiceDialog() {

    private var holder: ViewHolder? = null
    private var takeButton: Button? = null

    /**
     * Uses the listener interface declared in TakeDoubleDialog, so one implementation can serve
     * both dialogs.
     */
    var resultListener: TakeDoubleDialog.DoubleResultListener? = null

    /** The amount shown in the price view; set before show. */
    var price: String? = null

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        super.convertView(holder, dialog)
        this.holder = holder

        val closeView = holder.getView<TextView>(R.id.close)
        val priceText = holder.getView<TextView>(R.id.price)
        closeView.setOnClickListener { dismissAllowingStateLoss() }
        priceText.text = price
        takeButton = holder.getView<Button>(R.id.take)
        val adContainer = holder.getView<RelativeLayout>(R.id.ad_container)

        takeButton?.setOnClickListener {
            // Dismissal is requested before the listener is called.
            dismissAllowingStateLoss()
            if (getListener() != null) {
                getListener()!!.onResult(true)
            }
        }
    }

    override fun intLayoutId(): Int {
        setOutCancel(false)
        return R.layout.widget_take_take_dialog
    }

    /**
     * Plain accessor for resultListener, used by the button handler.
     */
    fun getListener(): TakeDoubleDialog.DoubleResultListener? {
        return resultListener
    }
}
