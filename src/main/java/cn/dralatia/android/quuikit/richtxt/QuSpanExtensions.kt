/*
 * Appends one QuSpan segment's text and spans each requested style over exactly the range that was
 * just added.
 */
package cn.dralatia.android.quuikit.richtxt

import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan

fun SpannableStringBuilder.update(params: QuSpan.Params) {
    // Empty content adds neither text nor spans, so flushing an empty pending segment is a no-op.
    if (params.content.isEmpty()) return
    val start = this.length
    append(params.content)
    val end = this.length

    when {
        params.strikeThrough == true -> _setSpan(StrikethroughSpan(), start, end, params.flags)
    }

    if (params.color != null) {
        _setSpan(ForegroundColorSpan(params.color), start, end, params.flags)
    }

    if (params.size != null) {
        // The true flag makes the size count in density-independent pixels.
        _setSpan(AbsoluteSizeSpan(params.size, true), start, end, params.flags)
    }

    // The click span is added only when a color is also set; onClick without a color adds no span.
    if (params.color != null && params.onClick != null) {
        _setSpan(
            ClickSpanImpl(params.color, params.onClick),
            start,
            end,
            params.flags
        )
    }
}

fun SpannableStringBuilder._setSpan(what: Any, start: Int, end: Int, flags: Int) {
    this.setSpan(what, start, end, flags)
}
