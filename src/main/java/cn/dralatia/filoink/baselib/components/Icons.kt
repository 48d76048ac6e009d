package cn.dralatia.filoink.baselib.components

/**
 * Glyphs of the icon font (assets/iconfont.ttf) for QuIconView.icon.
 */
object Icons {
    const val ARROW_LEFT = "\u2190"
    const val ARROW_RIGHT = "\u2192"
    const val CLOSE = "\u2715"
    const val CHECKED = "\u2611"
    const val UNCHECKED = "\u2610"
}
