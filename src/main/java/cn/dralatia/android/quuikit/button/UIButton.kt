package cn.dralatia.android.quuikit.button

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView
import cn.dralatia.android.quuikit.R

/**
 * A text button; with a color attribute it draws its own rounded, bordered background, else it
 * keeps the layout's. Pressed and disabled it turns translucent like UITextView.
 */
@SuppressLint("Recycle")
class UIButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    // Null while TextView's constructor runs, which may already call setEnabled.
    private var alphaViewHelper: QuAlphaViewHelper? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.UIButton).also {
            if (it.hasValue(R.styleable.UIButton_qu_uikit_ui_button_color)) {
                background = GradientDrawable().apply {
                    setColor(it.getColor(R.styleable.UIButton_qu_uikit_ui_button_color, 0))
                    cornerRadius = it.getDimension(R.styleable.UIButton_qu_uikit_ui_button_radius, 0F)
                    setStroke(
                        it.getDimensionPixelSize(R.styleable.UIButton_qu_uikit_ui_button_border_width, 0),
                        it.getColor(R.styleable.UIButton_qu_uikit_ui_button_border_color, 0)
                    )
                }
            }
        }.recycle()
        alphaViewHelper = QuAlphaViewHelper.Builder(this)
            .setPressedAlpha(0.25F)
            .setDisabledAlpha(0.25F)
            .build()
            .also { it.onEnabledChanged(this, isEnabled) }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alphaViewHelper?.onEnabledChanged(this, enabled)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        alphaViewHelper?.onPressedChanged(this, pressed)
    }
}
