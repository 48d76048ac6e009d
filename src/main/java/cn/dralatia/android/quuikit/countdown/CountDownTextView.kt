/*
 * A TextView for a resend-code prompt that counts down only after start() is called. Interval and
 * total are read from styleable attributes in seconds, defaulting to 1 and 60, and are turned into
 * milliseconds when the timer is built. start() disables the view and runs a new
 * SafeCountDownTimer. Each tick rewrites the text as the remaining seconds in the highlight colour
 * followed by the prompt in the normal colour. On finish the view is enabled again and shows a
 * retry prompt in the highlight colour.
 */
package cn.dralatia.android.quuikit.countdown

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.richtxt.QuSpan

/**
 * manual start.
 */
@SuppressLint("Recycle")
class CountDownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr), CountDownWidget {

    /**
     * Seconds between ticks; with the default of 1, the timer gets 1000 ms.
     */
    private var interval: Int
    /**
     * Countdown length in seconds; with the default of 60, the timer gets 60000 ms.
     */
    private var total: Int
    private var highlight: Int
    private var normal: Int

    private var timer: SafeCountDownTimer? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CountDownTextView).also {
            interval = it.getInt(R.styleable.CountDownTextView_qu_uikit_countdown_widget_interval, 1)
            total = it.getInt(R.styleable.CountDownTextView_qu_uikit_countdown_widget_total, 60)
            highlight =
                it.getColor(
                    R.styleable.CountDownTextView_qu_uikit_countdown_widget_highlight,
                    Color.BLUE
                )
            normal =
                it.getColor(
                    R.styleable.CountDownTextView_qu_uikit_countdown_widget_normal,
                    Color.GRAY
                )
        }.recycle()
    }

    override fun start() {
        // Cancels any running timer first, so calling start twice never leaves two timers writing
        // to the same text.
        timer?.cancel()
        // Not clickable until the countdown ends, so a new code is asked for only then.
        isEnabled = false
        // A new timer is built on every start, so it reads the current field values.
        timer = createTimer()
        timer?.start()
    }

    private fun createTimer(): SafeCountDownTimer {
        return SafeCountDownTimer.Builder(this)
            .setInterval(interval * 1000L)
            .setTotal(total * 1000L)
            .onTick {
                // The tick value is divided by 1000 using integer division, so 59500 is shown as
                // 59.
                text =
                    QuSpan.Builder()
                        .append("${it / 1000L}")
                        .setColor(highlight)
                        .append(" 秒后重新获取验证码")
                        .setColor(normal)
                        .create()
                        .richTxt()
            }
            .onFinish {
                // Re-enabling happens only here, so the control stays unclickable for the whole
                // countdown.
                isEnabled = true
                text =
                    QuSpan.Builder()
                        .append("重新获取验证码")
                        .setColor(highlight)
                        .create()
                        .richTxt()
            }
            .build()
    }
}
