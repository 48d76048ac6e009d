package cn.dralatia.filoink.baselib.components

import android.view.View

/**
 * What the layout inflater does once a view from XML has its children: the widgets wire their
 * listeners there.
 */
fun <T : View> T.finishInflate(): T = apply {
    View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(this)
}
