package cn.dralatia.android.quuikit.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.android.quuikit.roundlayout.RoundOutlineProvider

/**
 * An image clipped to a circle.
 */
class QuCircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        outlineProvider = RoundOutlineProvider(-1F)
        clipToOutline = true
    }

    /**
     * Shows the placeholder, if any, until the image at url has loaded.
     */
    fun render(url: String, @DrawableRes placeholder: Int = 0) {
        if (placeholder != 0) setImageResource(placeholder)
        QuImageLoader.Builder(context).setTarget(this).create().load(url)
    }
}
