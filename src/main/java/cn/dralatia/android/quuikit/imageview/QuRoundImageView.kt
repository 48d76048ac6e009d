/*
 * An AppCompatImageView whose outline is a rounded rectangle, with clipping on so the image is cut
 * to it; render hands the url to a new QuImageLoader that targets this view.
 */
package cn.dralatia.android.quuikit.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.android.quuikit.roundlayout.RoundOutlineProvider

/**
 * An image clipped to 4dp corners.
 */
class QuRoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // 4dp turned into pixels by display density, so 8px at density 2.
        outlineProvider = RoundOutlineProvider(4 * resources.displayMetrics.density)
        clipToOutline = true
    }

    fun render(url: String) {
        QuImageLoader.Builder(context).setTarget(this).create().load(url)
    }
}
