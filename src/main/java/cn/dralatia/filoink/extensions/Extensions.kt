/*
 * Small helpers used across the app: a click handler that drops repeat taps inside a time window,
 * a full-string regular expression check, a runtime permission check and a factory for
 * MarginLayoutParams.
 */
package cn.dralatia.filoink.extensions

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Runs block on a click, and ignores further clicks for windowMillis.
 */
fun View.throttleFirstClick(windowMillis: Long = 500L, block: () -> Unit): Disposable =
    clicks().throttleFirst(windowMillis, TimeUnit.MILLISECONDS).subscribe { block() }

/**
 * True when the whole string matches regex.
 */
fun String.isMatchPattern(regex: String): Boolean = Pattern.matches(regex, this)

/**
 * Any result other than PERMISSION_GRANTED, such as a denied permission, gives false.
 */
fun checkHasPermission(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * The margins of the new params start at zero.
 */
fun getMarginLayoutParams(width: Int, height: Int): ViewGroup.MarginLayoutParams =
    ViewGroup.MarginLayoutParams(width, height)
