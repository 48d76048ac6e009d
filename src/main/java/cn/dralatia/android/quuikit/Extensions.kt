package cn.dralatia.android.quuikit

import android.view.View

/**
 * VISIBLE when the predicate holds, else GONE.
 */
fun View.ifShow(predicate: () -> Boolean) {
    visibility = if (predicate()) View.VISIBLE else View.GONE
}
