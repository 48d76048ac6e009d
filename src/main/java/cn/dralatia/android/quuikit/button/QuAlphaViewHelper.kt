package cn.dralatia.android.quuikit.button

import android.view.View

/**
 * A disabled view takes the disabled alpha, a pressed enabled view the pressed alpha, any other
 * view is opaque.
 */
class QuAlphaViewHelper private constructor(
    private val pressedAlpha: Float,
    private val disabledAlpha: Float
) {

    fun onEnabledChanged(view: View, enabled: Boolean) {
        view.alpha = if (enabled) 1F else disabledAlpha
    }

    fun onPressedChanged(view: View, pressed: Boolean) {
        if (view.isEnabled) view.alpha = if (pressed) pressedAlpha else 1F
    }

    @Suppress("UNUSED_PARAMETER")
    class Builder(view: View) {
        private var pressedAlpha = 1F
        private var disabledAlpha = 1F

        fun setPressedAlpha(alpha: Float) = apply { pressedAlpha = alpha }

        fun setDisabledAlpha(alpha: Float) = apply { disabledAlpha = alpha }

        fun build() = QuAlphaViewHelper(pressedAlpha, disabledAlpha)
    }
}
