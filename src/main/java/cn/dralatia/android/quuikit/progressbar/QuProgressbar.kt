/*
 * Draws a bar with round caps: onDraw strokes the full track, then a second line covering progress
 * over max of the inner width. Colours, max and stroke width come from styled attributes with
 * defaults; the setters store a value and invalidate so the next draw uses it.
 */
package cn.dralatia.android.quuikit.progressbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import cn.dralatia.android.quuikit.R

/**
 * A horizontal bar with round ends: the track, and over it the progress out of max.
 */
@SuppressLint("Recycle")
class QuProgressbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private var trackColor: Int
    private var progressColor: Int
    private var max: Int
    private var progress = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.QuProgressbar).also {
            trackColor = it.getColor(R.styleable.QuProgressbar_qu_uikit_progress_background_color, 0xFFEEEEEE.toInt())
            progressColor = it.getColor(R.styleable.QuProgressbar_qu_uikit_progress_color, 0xFF2F7BF6.toInt())
            max = it.getInt(R.styleable.QuProgressbar_qu_uikit_progress_max_value, 100)
            paint.strokeWidth = it.getDimension(
                R.styleable.QuProgressbar_qu_uikit_progress_stroke_width,
                4 * resources.displayMetrics.density
            )
        }.recycle()
    }

    fun setProgress(progress: Int) {
        // Clamped to 0..max so the line never passes the track's end.
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    fun setProgressColor(@ColorInt color: Int) {
        progressColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Round caps reach half the stroke past each end point, so both ends are inset by that
        // much to stay inside the view.
        val half = paint.strokeWidth / 2
        val y = height / 2F
        paint.color = trackColor
        canvas.drawLine(half, y, width - half, y, paint)
        if (progress == 0) return
        paint.color = progressColor
        // Example: width 200, stroke 8, progress 25 of 100: the line runs from 4 to 4 + 192 * 25 /
        // 100 = 52.
        canvas.drawLine(half, y, half + (width - 2 * half) * progress / max, y, paint)
    }
}
