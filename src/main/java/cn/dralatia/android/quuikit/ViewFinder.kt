/*
 * Gives holders typed access to child views. ViewFinder's default setText and setImageResource go
 * through getView, and CachedViewFinder implements getView with a per-id cache over one container
 * view.
 */
package cn.dralatia.android.quuikit

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

/**
 * The child-view helpers of the kit's holders: a view is looked up once per id.
 */
interface ViewFinder {
    fun <T : View> getView(@IdRes id: Int): T

    fun setText(@IdRes id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setImageResource(@IdRes id: Int, @DrawableRes res: Int) {
        getView<ImageView>(id).setImageResource(res)
    }
}

class CachedViewFinder(private val containerView: View) : ViewFinder {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> getView(@IdRes id: Int): T {
        // A miss runs findViewById once and stores the result, so later calls for that id skip the
        // search.
        var view: View? = views[id]
        if (view == null) {
            view = containerView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }
}
