/*
 * Builds a styled CharSequence one segment at a time. Params holds the text and style of one
 * pending segment. Each append, and the final create, writes that pending segment into a shared
 * SpannableStringBuilder before starting a new one. Style setters therefore apply to the text
 * appended most recently.
 */
package cn.dralatia.android.quuikit.richtxt

import android.text.Spannable
import android.text.SpannableStringBuilder

import androidx.annotation.ColorInt

class QuSpan private constructor(private val result: SpannableStringBuilder) {
    private constructor(builder: Builder) : this(builder.spannableStringBuilder)

    fun richTxt(): CharSequence = result

    data class Params(
        val content: CharSequence = "",
        val flags: Int = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        val strikeThrough: Boolean? = null,
        val color: Int? = null,
        val size: Int? = null,
        val onClick: (() -> Unit)? = null
    )

    class Builder {
        var params: Params = Params()
            private set
        val spannableStringBuilder = SpannableStringBuilder()

        /**
         * Flushes the previous segment first; the first call flushes empty content and adds
         * nothing. For example, append("a").setColor(c).append("b") gives a coloured a and a plain
         * b.
         */
        fun append(content: CharSequence): Builder {
            applyLastStyle()
            params = params.copy(content = content)
            return this
        }

        fun setColor(@ColorInt color: Int): Builder {
            params = params.copy(color = color)
            return this
        }

        fun setSize(size: Int): Builder {
            params = params.copy(size = size)
            return this
        }

        fun setStrikeThrough(strikeThrough: Boolean): Builder {
            params = params.copy(strikeThrough = strikeThrough)
            return this
        }

        fun flags(flags: Int): Builder {
            params = params.copy(flags = flags)
            return this
        }

        fun onClick(onClick: () -> Unit): Builder {
            params = params.copy(onClick = onClick)
            return this
        }

        fun create(): QuSpan {
            applyLastStyle()
            return QuSpan(spannableStringBuilder)
        }

        private fun applyLastStyle() {
            spannableStringBuilder.update(params)
            // Resetting keeps styles from carrying over to the next segment.
            params = Params()
        }
    }
}
