package cn.dralatia.android.utillib

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * These milliseconds as a date text in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
 */
fun Long.format(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))

/**
 * This object as JSON text, to be read back with Gson.
 */
fun Any.stringify(): String = Gson().toJson(this)
