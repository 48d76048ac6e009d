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
     * Built on first use rather than at construction, so the builder reads pressed and disabled
     * only after init below has filled them; an eager initializer here would run before init.
     */
    private val alphaViewHelper: QuAlphaViewHelper by lazy {
        createAlphaViewHelper()
    }

    private var pressed: Float
    private var disabled: Float

    init {
        context.obtainStyledAttributes(attrs, R.styleable.UITextView).also {
            // Both alphas fall back to 0.25 when the attribute is absent from the layout.
            pressed = it.getFloat(R.styleable.UITextView_qu_uikit_ui_textview_pressed_alpha, 0.25F)
            disabled =
                it.getFloat(R.styleable.UITextView_qu_uikit_ui_textview_disabled_alpha, 0.25F)
        }.recycle()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alphaViewHelper.onEnabledChanged(this, enabled)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alphaViewHelper.onPressedChanged(this, pressed)
    }

    private fun createAlphaViewHelper(): QuAlphaViewHelper {
        return QuAlphaViewHelper.Builder(this)
            .setPressedAlpha(pressed)
            .setDisabledAlpha(disabled)
            .build()
    }
}
