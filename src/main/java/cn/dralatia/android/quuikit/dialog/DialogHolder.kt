/*
 * Wraps a delegate's root view for QuDialogFragment. getView caches each findViewById result in a
 * SparseArray keyed by id, and setText, setImageResource and context() all work through that root.
 */
package cn.dralatia.android.quuikit.dialog

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

/**
 * The view of a dialog delegate, with its child views looked up once per id.
 */
class DialogHolder(val containerView: View) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes id: Int): T {
        // A first lookup stores the found view, so repeat calls skip the search.
        var view: View? = views[id]
        if (view == null) {
            view = containerView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    fun setText(@IdRes id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setImageResource(@IdRes id: Int, @DrawableRes res: Int) {
        getView<ImageView>(id).setImageResource(res)
    }

    fun context(): Context = containerView.context
}
