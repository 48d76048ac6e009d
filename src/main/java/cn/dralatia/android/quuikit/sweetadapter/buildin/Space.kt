/*
 * Adds a blank-row type to the sweet adapter. It claims the rows whose item is a Space.State and
 * inflates delegate_space for them. On each bind it resizes the row's root view to the given
 * height and fills it with the given color.
 */
package cn.dralatia.android.quuikit.sweetadapter.buildin

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter

/**
 * A blank row, height dp high.
 */
class Space : BaseDelegate() {

    /**
     * height has no default and is given in dp. color defaults to transparent, so only the gap
     * shows.
     */
    data class State(val height: Int, @ColorInt val color: Int = Color.TRANSPARENT) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_space, parent, false)

    /**
     * The pixel height is dp times screen density, truncated by toInt: 3 dp at density 1.5 gives
     * 4.5, so 4 px. Height and color are both set on every bind, so a recycled row keeps nothing
     * from its last item.
     */
    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
        holder.bind({ items[position] as State }) { data ->
            containerView.layoutParams.height = (data.height * containerView.resources.displayMetrics.density).toInt()
            containerView.setBackgroundColor(data.color)
        }
}
