package cn.dralatia.android.quuikit.roundlayout

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds a view's corners by radius px; a negative radius rounds the shorter side fully, a circle
 * for a square view. Used with clipToOutline.
 */
internal class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val r = if (radius < 0) minOf(view.width, view.height) / 2F else radius
        outline.setRoundRect(0, 0, view.width, view.height, r)
    }
}
