/*
 * Shows an ad layout in a NiceDialog whose close label doubles as a countdown: each tick from
 * RxUtils.countdown rewrites the label, and only a tick with value 0 turns it into a control that
 * dismisses the dialog.
 */
package com.master.cleaner.widget

import android.widget.TextView
import android.view.ViewGroup
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewHolder
import net.calronix.lazy.utils.RxUtils

class AppInnerAdDialog : NiceDialog() {

    private var closeView: TextView? = null

    override fun intLayoutId(): Int {
        // setOutCancel gets true here, while every other dialog in this package passes false.
        setOutCancel(true)
        return R.layout.widget_app_inner_ad
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        super.convertView(holder, dialog)

        val adContainer = holder.getView<ViewGroup>(R.id.ad_container)
        closeView = holder.getView<TextView>(R.id.close)
        initViews()

        // Show the remaining time; once it reaches zero the label becomes a close button
        RxUtils.countdown(10, object: RxUtils.CountdownListener {
            override fun onTick(num: Long) {
                // A tick of 7 shows "7s", and the click listener is attached only in the 0 branch,
                // so tapping the label before then does nothing.
                if (num == 0L) {
                    closeView?.text = "关闭"
                    closeView?.setOnClickListener {
                        dismissAllowingStateLoss()
                    }
                } else {
                    closeView?.text = "${num}s"
                }

            }

            override fun onStart() {

            }
        })
    }

    fun initViews() {
    }
}
