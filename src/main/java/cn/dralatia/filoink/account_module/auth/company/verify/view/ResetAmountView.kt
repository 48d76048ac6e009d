/*
 * A text button that locks itself after each request. startCountDown disables it and restarts the
 * timer, each tick shows the whole seconds left, and the finish re-enables it with the request
 * text.
 */
package cn.dralatia.filoink.account_module.auth.company.verify.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import cn.dralatia.android.quuikit.countdown.SafeCountDownTimer

/**
 * "重新打款": asks for a new transfer; it waits a minute after each transfer.
 */
class ResetAmountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Example: 59000 ms left shows "59 秒后可重新打款"; the division drops any remainder.
     */
    private val timer = SafeCountDownTimer.Builder(this)
        .onTick { text = "${it / 1000L} 秒后可重新打款" }
        .onFinish {
            isEnabled = true
            text = "未收到打款？重新打款"
        }
        .build()

    fun onResetBtnClick(listener: () -> Unit) = setOnClickListener { listener() }

    fun startCountDown() {
        isEnabled = false
        // Cancelling first makes a second call restart the countdown from the beginning.
        timer.cancel()
        timer.start()
    }
}
