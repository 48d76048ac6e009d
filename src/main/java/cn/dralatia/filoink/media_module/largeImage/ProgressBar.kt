package cn.dralatia.filoink.media_module.largeImage

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

/**
 * The download bar of the original image: it fills with the progress, turns red when the download
 * fails and goes away once it succeeds.
 */
class ProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    enum class State { IDLE, SUCCEED, FAILED }

    init {
        max = 100
    }

    fun setProgress(progress: Float) {
        setProgress((progress * 100).toInt())
    }

    fun setState(state: State) {
        visibility = if (state == State.SUCCEED) GONE else VISIBLE
        if (state == State.FAILED) progressTintList = ColorStateList.valueOf(Color.RED)
    }
}
