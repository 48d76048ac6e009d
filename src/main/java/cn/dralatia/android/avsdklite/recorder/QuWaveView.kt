/*
 * Draws a live audio-level waveform. Bars left of a vertical centre line show recent amplitudes
 * and scroll outward as new samples arrive, while bars of fixed height mirror them on the right.
 * While the view is attached, a ticker redraws it on each 50 ms boundary of uptime, and each
 * onDraw pulls one sample from the getter set by setAmplitude. onMeasure fixes the centre and
 * spacing that all three draw steps use, and elements holds the last count scaled half-heights,
 * newest first.
 */
package cn.dralatia.android.avsdklite.recorder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import cn.dralatia.android.avsdklite_sdk.R

import java.util.LinkedList

import kotlin.math.roundToInt

class QuWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    //每一根的宽度
    private val rectWidth: Int
    //每一根的高度
    private val rectHeight: Int
    //记录在中轴线左侧有几根，右侧和左侧对称有几根
    private val count: Int
    //增幅最大值
    private val maxAmplitude: Int
    //圆心位置，决定对称轴
    private var centreX = 0
    private var centreY = 0
    //每一根之间的间距
    private var rectSpace = 0
    private val paint = Paint()
    private val rectF = RectF()
    //用于记录上次波形图对应的值列表，实现向左平移动画
    private val elements: LinkedList<Int>
    //增幅值，根据使用api动态变化
    private var onAmplitudeGetter: () -> Int = { 0 }

    /**
     * Reposts itself at the next multiple of 50 ms of uptime, so frames stay on that grid even
     * when a run is late; a run at 1234 ms schedules the next at 1250.
     */
    private val ticker = object : Runnable {

        override fun run() {
            invalidate()
            val now = SystemClock.uptimeMillis()
            val next = now + (50 - now % 50)
            handler.postAtTime(this, next)
        }

    }

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.QuWaveView
        )
        rectWidth = typedArray.getDimensionPixelSize(
            R.styleable.QuWaveView_avsdklite_wave_view_rect_width,
            getDp(1)
        )
        rectHeight = typedArray.getDimensionPixelSize(
            R.styleable.QuWaveView_avsdklite_wave_view_rect_height,
            getDp(17)
        )
        count = typedArray.getInt(R.styleable.QuWaveView_avsdklite_wave_view_count, 15)
        maxAmplitude = typedArray.getInt(
            R.styleable.QuWaveView_avsdklite_wave_view_max_Amplitude,
            32768
        )
        typedArray.recycle()
        elements = createElements(count)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        centreX = measuredWidth / 2
        centreY = measuredHeight / 2
        // Fits count bars and count + 1 equal gaps into half the width, truncated to whole pixels;
        // width 400, rectWidth 3 and count 15 give (200 - 45) / 16 = 9.
        rectSpace = (measuredWidth / 2 - rectWidth * count) / (count + 1)
    }

    override fun onDraw(canvas: Canvas) {
        drawWaveLine(canvas) //绘制波纹
        drawCentreLine(canvas) //绘制中线
        drawFixedLine(canvas) //绘制右侧固定线段
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.post(ticker)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(ticker)
    }

    /**
     * The getter is called on the UI thread once per frame from onDraw.
     */
    fun setAmplitude(block: () -> Int) {
        this.onAmplitudeGetter = block
    }

    //绘制波形图
    private fun drawWaveLine(canvas: Canvas) {
        paint._configure {
            isAntiAlias = true
            color = Color.parseColor("#EB4D44")
        }
        val amplitude = onAmplitudeGetter.invoke()
        // Out-of-range samples skip the frame: the history stays unchanged and no left bars are
        // drawn.
        if (amplitude <= maxAmplitude && amplitude >= 0) {
            // Newest goes to index 0, nearest the centre, and the oldest drops off, so the list
            // keeps count entries and each sample steps one slot left per frame.
            elements.add(0, newElement(amplitude))
            elements.removeLast()
            for (i in 0 until count) { // draw left
                // Bar i sits one gap plus one width further left per index; centreX 200, gap 9,
                // width 3 and i = 0 span 188 to 191, with elements[i] above and below centreY.
                rectF.left = (centreX - rectSpace * (i + 1) - rectWidth * (i + 1)).toFloat()
                rectF.top = centreY.toFloat() - elements[i]
                rectF.right = (centreX - rectSpace * (i + 1) - rectWidth * i).toFloat()
                rectF.bottom = centreY.toFloat() + elements[i]
                canvas.drawRect(rectF, paint)
            }
        }
    }

    //绘制波形图中线
    private fun drawCentreLine(canvas: Canvas) {
        paint._configure {
            isAntiAlias = true
            strokeWidth = getDp(2).toFloat()
            color = Color.parseColor("#2D7FEB")
        }
        // Dots of radius 4dp with centres inset by 4dp, so they touch the top and bottom edges at
        // the ends of the line.
        canvas.drawCircle(centreX.toFloat(), getDp(4).toFloat(), getDp(4).toFloat(), paint)
        canvas.drawLine(
            centreX.toFloat(),
            0f,
            centreX.toFloat(),
            measuredHeight.toFloat(),
            paint
        )
        canvas.drawCircle(
            centreX.toFloat(),
            measuredHeight.toFloat() - getDp(4),
            getDp(4).toFloat(),
            paint
        )
    }

    // 绘制固定线段
    private fun drawFixedLine(canvas: Canvas) {
        paint._configure {
            isAntiAlias = true
            color = Color.parseColor("#DADDE1")
        }
        for (i in 0 until count) {
            //draw right
            rectF.left = (centreX + rectSpace * (i + 1) + rectWidth * (i + 1)).toFloat()
            rectF.top = centreY.toFloat() - rectHeight / 2
            rectF.right = (centreX + rectSpace * (i + 1) + rectWidth * i).toFloat()
            rectF.bottom = centreY.toFloat() + rectHeight / 2
            canvas.drawRect(rectF, paint)
        }
    }

    private fun Paint._configure(init: Paint.() -> Unit) {
        init()
    }

    private fun getDp(dp: Number): Int {
        // Converts dp to pixels for the current density and truncates; 1dp at density 2.75 gives
        // 2.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    private fun createElements(count: Int): LinkedList<Int> = LinkedList<Int>().apply {
        // Filling count zeros lets elements[i] be indexed from the first frame, drawing
        // zero-height bars until samples arrive.
        repeat(count) { this.add(0) }
    }

    private fun newElement(amplitude: Int) =
        (amplitude.toFloat() / maxAmplitude.toFloat() * centreY).roundToInt()

}
