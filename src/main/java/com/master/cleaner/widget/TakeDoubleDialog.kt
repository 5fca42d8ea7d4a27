/*
 * Shows a price with two exits. The close label only dismisses, while the take_double button
 * dismisses and then reports onResult(true) to resultListener if one is set. No path in this
 * dialog reports false.
 */
package com.master.cleaner.widget

import android.widget.Button
import android.widget.TextView
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewHolder

class TakeDoubleDialog : NiceDialog() {

    private var holder: ViewHolder? = null
    private var takeDoubleButton: Button? = null

    var resultListener: DoubleResultListener? = null

    /** The amount shown in the price view; set before show. */
    var price: String? = null

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        super.convertView(holder, dialog)
        this.holder = holder

        val closeView = holder.getView<TextView>(R.id.close)
        val priceText = holder.getView<TextView>(R.id.price)
        closeView.setOnClickListener { dismissAllowingStateLoss() }
        // The price is read only here, so later changes do not reach the view, and a null price
        // leaves it blank.
        priceText.text = price
        takeDoubleButton = holder.getView<Button>(R.id.take_double)

        takeDoubleButton?.setOnClickListener {
            dismissAllowingStateLoss()
            if (getListener() != null) {
                getListener()!!.onResult(true)
            }
        }
    }

    override fun intLayoutId(): Int {
        setOutCancel(false)
        return R.layout.widget_take_double_dialog
    }

    /**
     * Returns resultListener as it is; the button handler reads the listener through this getter.
     */
    fun getListener(): DoubleResultListener? {
        return resultListener
    }

    interface DoubleResultListener {
        fun onResult(result: Boolean)
    }
}
