/*
 * Shows a price in its own layout with one wired control: the close label, which dismisses the
 * dialog.
 */
package com.master.cleaner.widget

import android.widget.RelativeLayout
import android.widget.TextView
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewHolder

class TakeSuccessDialog : NiceDialog() {

    private var holder: ViewHolder? = null

    /** The amount shown in the price view; set before show. */
    var price: String? = null

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        super.convertView(holder, dialog)
        this.holder = holder

        val closeView = holder.getView<TextView>(R.id.close)
        val priceText = holder.getView<TextView>(R.id.price)
        closeView.setOnClickListener { dismissAllowingStateLoss() }
        // Copied into the view only during convertView, so a later assignment is not shown; null
        // leaves the text empty.
        priceText.text = price
        val adContainer = holder.getView<RelativeLayout>(R.id.ad_container)
    }

    override fun intLayoutId(): Int {
        setOutCancel(false)
        return R.layout.widget_take_success_dialog
    }
}
