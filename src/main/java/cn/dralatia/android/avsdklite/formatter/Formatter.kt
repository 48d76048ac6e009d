/*
 * Formats millisecond times as elapsed-time text and converts between seek-bar progress and media
 * position.
 */
package cn.dralatia.android.avsdklite.formatter

import android.text.format.DateUtils

val Long.HHmmss: String
    get() = DateUtils.formatElapsedTime(this / 1000L)

@JvmName("formatHHmmss")
fun Long.getHHmmss(): String = HHmmss

@JvmName("formatHHmmssOf")
fun getHHmmss(time: Long): String = time.HHmmss

/**
 * Progress 50 of max 100 over duration 8000 gives 4000.
 */
fun calNewPosition(duration: Long, progress: Int, maxValue: Int):Long = ((progress * 1f) / maxValue * duration).toLong()

fun calProgress(current: Long, duration: Long, max: Int):Int = ((current * 1f) / duration * max).toInt()
