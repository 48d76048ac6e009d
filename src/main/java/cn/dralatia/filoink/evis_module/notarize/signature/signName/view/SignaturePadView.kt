/*
 * Records touches into one Path: a press starts a new stroke, each move extends it and marks the
 * pad as signed, and every event redraws the view. clear resets both the path and the flag.
 * signature draws the path onto a new white bitmap the size of the view.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A handwriting pad: draws the finger's strokes and hands them over as a picture.
 */
class SignaturePadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val path = Path()
    private var signed = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
        strokeCap = Paint.Cap.ROUND
        color = Color.BLACK
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            // Only a move sets signed, so a bare tap still leaves signature() returning null.
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y).also { signed = true }
        }
        invalidate()
        // Returning true claims the gesture, so move events keep arriving after the press.
        return true
    }

    override fun onDraw(canvas: Canvas) = canvas.drawPath(path, paint)

    fun clear() {
        path.reset()
        signed = false
        invalidate()
    }

    /**
     * The strokes on a white ground, or null while nothing is written.
     */
    fun signature(): Bitmap? = if (!signed) null else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
        Canvas(it).apply { drawColor(Color.WHITE) }.drawPath(path, paint)
    }
}
