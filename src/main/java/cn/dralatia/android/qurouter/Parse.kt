@file:Suppress("UNCHECKED_CAST", "DEPRECATION")

package cn.dralatia.android.qurouter

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Reads a route argument: an Intent extra, or a Fragment argument. A missing key gives null.
 */
infix fun <T> Intent.parse(key: String): T = extras?.get(key) as T

fun <T> Intent.parse(key: String, default: T): T = (extras?.get(key) ?: default) as T

fun <T> Activity.parse(key: String): T = intent.parse(key)

fun <T> Fragment.parse(key: String): T = arguments?.get(key) as T

@JvmName("parseOf")
fun <T> parse(activity: Activity, key: String): T = activity.parse(key)

@JvmName("parseOf")
fun <T> parse(fragment: Fragment, key: String): T = fragment.parse(key)
