package com.master.cleaner.widget.arcprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws progress out of max as an open arc over a faint track; progress is kept within 0..max.
 */
class ArcProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 8 * resources.displayMetrics.density
    }
    private val rect = RectF()

    var max = 100
        set(value) {
            field = value
            progress = progress
        }

    var progress = 0
        set(value) {
            field = value.coerceIn(0, max)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val half = paint.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        paint.color = 0x40FFFFFF
        canvas.drawArc(rect, 135f, 270f, false, paint)
        if (max > 0) {
            paint.color = Color.WHITE
            canvas.drawArc(rect, 135f, 270f * progress / max, false, paint)
        }
    }
}
