/*
 * Builds a scan display by inflating a layout with a Lottie animation view and count and unit text
 * views into this RelativeLayout, keeping references to those children. It also reads the asset
 * applist.json and parses it with Gson into an ItemHolder. Both constructors run initView, so the
 * child references and the parsed asset exist before any setter is called. setData then copies a
 * CountEntity's totalSize and unit into the count and unit texts and stores the entity.
 */
package com.master.cleaner.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.master.cleaner.main.CountEntity
import com.master.cleaner.main.ItemHolder
import com.master.cleaner.main.callback.Marker
import com.master.cleaner.main.callback.Task
import net.calronix.lazy.utils.AssetReader
import net.master.cleaner.main.R

class GarbageScanAnimView : RelativeLayout {

    /**
     * Declared without an initializer, so each constructor must assign it before calling initView;
     * initView then assigns it again with the same context.
     */
    private var mContext: Context
    var mAnimationView: LottieAnimationView? = null
    var mLayoutCount: LinearLayout? = null
    var mTextCount: TextView? = null
    var mTextUnit: TextView? = null
    var textScanTrace: TextView? = null
    var textScanFinish: TextView? = null
    var mLayoutRoot: RelativeLayout? = null
    var appListBean: ItemHolder<*>? = null

    private var countEntity: CountEntity? = null
    var listener: Listener? = null

    constructor(context: Context) : super(context) {
        mContext = context
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView(context)
    }

    fun initView(context: Context) {
        mContext = context
        // Passing this with attachToRoot true adds the inflated views as children of this view, so
        // the lookups below search those children.
        val hierarchy = LayoutInflater.from(mContext).inflate(R.layout.view_garbage_sacning_anim, this, true)
        mAnimationView = hierarchy.findViewById(R.id.view_lottie)
        mLayoutCount = hierarchy.findViewById(R.id.layout_count)
        mTextCount = hierarchy.findViewById(R.id.text_count)
        mTextUnit = hierarchy.findViewById(R.id.text_unit)
        mLayoutRoot = hierarchy.findViewById(R.id.layout_root)
        textScanTrace = hierarchy.findViewById(R.id.text_scan_trace)
        textScanFinish = hierarchy.findViewById(R.id.text_scan_finish)
        val appListJsonStr = AssetReader.readAsset("applist.json")
        // Parsed against the raw ItemHolder class, so no element type is supplied to Gson here.
        appListBean = Gson().fromJson<ItemHolder<*>>(appListJsonStr, ItemHolder::class.java)
    }

    fun setData(countEntity: CountEntity?) {
        // A null entity is ignored, so the texts and the stored entity keep their previous values.
        if (countEntity == null) {
            return
        }
        this.countEntity = countEntity

        // The qualified this is needed because inside apply the receiver is the TextView, not this
        // view.
        mTextCount?.apply { text = this@GarbageScanAnimView.countEntity?.totalSize }
        mTextUnit?.apply { text = this@GarbageScanAnimView.countEntity?.unit }
    }

    fun setOnColorChangeListener(marker: Marker) {

    }

    fun setAnimationEnd(animationEnd: Task) {

    }

    interface Listener {

    }

    companion object
}
