package cn.dralatia.android.quuikit.richtxt

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.annotation.ColorInt

/**
 * A clickable segment drawn in its color without underline; the TextView needs a
 * LinkMovementMethod for the click to arrive.
 */
class ClickSpanImpl(@ColorInt private val color: Int, private val action: () -> Unit) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        action()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
