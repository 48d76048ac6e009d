/*
 * Wraps an Android CountDownTimer around a view. start() registers this object as the view's
 * attach-state listener and then starts the timer. cancel() unregisters it and stops the timer,
 * and it also runs when the view detaches. The Builder defaults to a 1000 ms tick over 60000 ms,
 * with no-op callbacks.
 */
package cn.dralatia.android.quuikit.countdown

import android.os.CountDownTimer
import android.view.View

/**
 * A CountDownTimer bound to a view: it cancels itself when the view leaves the window, so no tick
 * reaches a dead view.
 */
class SafeCountDownTimer private constructor(
    private val view: View,
    interval: Long,
    total: Long,
    private val tick: (Long) -> Unit,
    private val finish: () -> Unit
) : View.OnAttachStateChangeListener {

    /**
     * Built from the constructor's total and interval, so both values are fixed once the timer
     * exists.
     */
    private val timer = object : CountDownTimer(total, interval) {
        override fun onTick(millisUntilFinished: Long) = tick(millisUntilFinished)

        override fun onFinish() = finish()
    }

    fun start() {
        view.addOnAttachStateChangeListener(this)
        timer.start()
    }

    fun cancel() {
        view.removeOnAttachStateChangeListener(this)
        timer.cancel()
    }

    /**
     * Reattaching the view does not restart a cancelled timer.
     */
    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) = cancel()

    class Builder(private val view: View) {
        private var interval = 1000L
        private var total = 60_000L
        private var tick: (Long) -> Unit = {}
        private var finish: () -> Unit = {}

        fun setInterval(interval: Long) = apply { this.interval = interval }

        fun setTotal(total: Long) = apply { this.total = total }

        /**
         * The block gets the milliseconds left.
         */
        fun onTick(block: (Long) -> Unit) = apply { tick = block }

        fun onFinish(block: () -> Unit) = apply { finish = block }

        fun build() = SafeCountDownTimer(view, interval, total, tick, finish)
    }
}
