/*
 * A ConstraintLayout whose outline has 4dp corners, scaled to pixels by display density, with
 * clipping on so children are cut at the rounded edges.
 */
package cn.dralatia.android.quuikit.roundlayout

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout clipped to 4dp corners.
 */
class QuRoundConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        outlineProvider = RoundOutlineProvider(4 * resources.displayMetrics.density)
        clipToOutline = true
    }
}
