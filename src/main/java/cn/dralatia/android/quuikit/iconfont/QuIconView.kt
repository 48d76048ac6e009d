/*
 * Gives this TextView the icon-font typeface, loading it from assets for the first view and
 * reusing the one kept in the companion for every later view; icon() only sets the glyph text.
 */
package cn.dralatia.android.quuikit.iconfont

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

/**
 * Shows one glyph of the icon font, assets/iconfont.ttf.
 */
class QuIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        typeface = iconFont ?: Typeface.createFromAsset(context.assets, "iconfont.ttf")
            .also { iconFont = it }
    }

    fun icon(icon: String) {
        text = icon
    }

    private companion object {
        var iconFont: Typeface? = null
    }
}
