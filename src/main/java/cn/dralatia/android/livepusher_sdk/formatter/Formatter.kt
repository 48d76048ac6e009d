/*
 * Turns milliseconds into DateUtils elapsed-time text, e.g. 3725000 becomes 1:02:05.
 */
package cn.dralatia.android.livepusher_sdk.formatter

import android.text.format.DateUtils

val Long.HHmmss: String
    get() = DateUtils.formatElapsedTime(this / 1000L)

@JvmName("formatHHmmss")
fun Long.getHHmmss(): String = HHmmss
