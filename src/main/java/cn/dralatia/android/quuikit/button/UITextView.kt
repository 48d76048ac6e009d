/*
 * A TextView that dims itself through a QuAlphaViewHelper while it is pressed or disabled. The two
 * alpha levels come from the UITextView styleable attributes and default to 0.25 when absent. They
 * are read in init before the helper is built from them. The helper is then given the current
 * enabled state at once, and after that each setEnabled or setPressed call is forwarded to it once
 * the base TextView has updated its own state.
 */
package cn.dralatia.android.quuikit.button

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import cn.dralatia.android.quuikit.R

@SuppressLint("Recycle")
class UITextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Built at the end of init below, once pressed and disabled are read; null while TextView's
     * constructor runs, which calls setEnabled for a layout's enabled attribute.
     */
    private var alphaViewHelper: QuAlphaViewHelper? = null

    /**
     * Alpha for the pressed state, copied into the helper once in init, so changing it later does
     * not reach the helper.
     */
    private var pressed: Float
    /**
     * Alpha for the disabled state, handed to the helper only through createAlphaViewHelper.
     */
    private var disabled: Float

    init {
        context.obtainStyledAttributes(attrs, R.styleable.UITextView).also {
            pressed = it.getFloat(R.styleable.UITextView_qu_uikit_ui_textview_pressed_alpha, 0.25F)
            disabled =
                it.getFloat(R.styleable.UITextView_qu_uikit_ui_textview_disabled_alpha, 0.25F)
        }.recycle()
        // Catches up on any enabled state that was set while the helper was still null.
        alphaViewHelper = createAlphaViewHelper().also { it.onEnabledChanged(this, isEnabled) }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The safe call turns this into a no-op during the superclass constructor.
        alphaViewHelper?.onEnabledChanged(this, enabled)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alphaViewHelper?.onPressedChanged(this, pressed)
    }

    private fun createAlphaViewHelper(): QuAlphaViewHelper {
        return QuAlphaViewHelper.Builder(this)
            .setPressedAlpha(pressed)
            .setDisabledAlpha(disabled)
            .build()
    }
}
