package cn.dralatia.android.avsdklite.formatter

import android.text.format.DateUtils

/**
 * Takes milliseconds and drops the remainder, so 65999 formats as 01:05.
 */
val Long.HHmmss: String
    get() = DateUtils.formatElapsedTime(this / 1000L)

fun calNewPosition(duration: Long, progress: Int, maxValue: Int):Long = ((progress * 1f) / maxValue * duration).toLong()

fun calProgress(currentPosition: Long, duration: Long, maxValue: Int):Int = ((currentPosition * 1f) / duration * maxValue).toInt()
