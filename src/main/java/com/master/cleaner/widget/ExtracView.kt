/*
 * Draws one reward slot: an amount plus a short label, arranged by a state code. Every constructor
 * inflates the same layout into this view and caches its five children. updateState first hides
 * all of them, then reveals only the views that fit the state, so nothing from an earlier state
 * stays visible.
 */
package com.master.cleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

class ExtracView: RelativeLayout {

    private var unsignCoinText: TextView? = null
    private var signedCoinText: TextView? = null
    private var signedText: TextView? = null
    private var unsignText: TextView? = null
    private var lingquTipView: View? = null

    constructor(context: Context?) : super(context) {
        initViews()
    }

    /**
     * The later !! accesses rely on this layout containing all five ids; a missing id leaves its
     * field null.
     */
    private fun initViews() {
        View.inflate(context, R.layout.widget_extrac_view, this)

        unsignCoinText = findViewById<TextView>(R.id.unsign_coin)
        signedCoinText = findViewById<TextView>(R.id.signed_coin)
        signedText = findViewById<TextView>(R.id.signed)
        unsignText = findViewById<TextView>(R.id.unsign)
        lingquTipView = findViewById(R.id.lingqu_tip)
    }

    private fun hideAll() {
        // Amount views become INVISIBLE and keep their space, while the labels and the tip become
        // GONE and collapse.
        unsignCoinText!!.visibility = View.INVISIBLE
        signedCoinText!!.visibility = View.INVISIBLE
        signedText!!.visibility = View.GONE
        unsignText!!.visibility = View.GONE
        lingquTipView!!.visibility = View.GONE
    }

    constructor(context: Context?, attr: AttributeSet?) : super(context, attr) {
        initViews()
    }

    constructor(context: Context?, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initViews()
    }

    constructor(context: Context?, attr: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attr, defStyleAttr, defStyleRes) {
        initViews()
    }

    /**
     * @param state 0: 已签到, 1: 可领取, 2:不可领取
     */
    fun updateState(money: String, subText: String?, state: Int) {
        // Any state other than 0, 1 or 2 leaves the cell fully hidden after this reset.
        hideAll()
        if (state == 0) {
            // State 0 shows the amount in the signed style with a fixed label and ignores subText.
            signedCoinText!!.visibility = View.VISIBLE
            signedCoinText!!.text = "" + money
            signedText!!.visibility = View.VISIBLE
            signedText!!.text = "已签到"
            lingquTipView!!.visibility = View.INVISIBLE
        } else if(state == 1) {
            unsignCoinText!!.visibility = View.VISIBLE
            unsignCoinText!!.text = "" + money
            signedText!!.visibility = View.VISIBLE
            signedText!!.text = subText
            lingquTipView!!.visibility = View.VISIBLE
        } else if(state == 2) {
            // State 2 uses the unsign label instead of signedText, and keeps the tip hidden but
            // still taking space.
            unsignCoinText!!.visibility = View.VISIBLE
            unsignCoinText!!.text = "" + money
            unsignText!!.visibility = View.VISIBLE
            unsignText!!.text = subText
            lingquTipView!!.visibility = View.INVISIBLE
        }
    }
}
