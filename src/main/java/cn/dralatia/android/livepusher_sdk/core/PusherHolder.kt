/*
 * Wraps a container view and caches findViewById results by id, so repeated setText, setTextColor
 * or setImageResource calls skip the view-tree search.
 */
package cn.dralatia.android.livepusher_sdk.core

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

class PusherHolder(val containerView: View) {
    private val sparseArray = SparseArray<View>()

    /**
     * The cast is unchecked: asking for the wrong view type fails only where the result is used.
     */
    fun <T> getView(viewId: Int): T {
        var view: View? = sparseArray.get(viewId)
        // An id that is not found is stored as null and reads back as null, so it is looked up
        // again on each call.
        if (view == null) {
            view = containerView.findViewById(viewId)
            sparseArray.put(viewId, view)
        }
        return view as T
    }

    fun setText(@IdRes viewId: Int, text: CharSequence) {
        getView<TextView>(viewId).text = text
    }

    fun setTextColor(@IdRes viewId: Int, @ColorInt color: Int) {
        getView<TextView>(viewId).setTextColor(color)
    }

    fun setImageResource(@IdRes viewId: Int, @DrawableRes resId: Int) {
        getView<ImageView>(viewId).setImageResource(resId)
    }
}
