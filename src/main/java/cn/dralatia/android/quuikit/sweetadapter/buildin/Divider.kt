/*
 * Adds a divider row type to the sweet adapter. It claims the rows whose item is a Divider.State,
 * inflates delegate_divider for them, and paints that layout's divider view with the state's color
 * each time a row is bound.
 */
package cn.dralatia.android.quuikit.sweetadapter.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter

/**
 * A hairline row.
 */
class Divider : BaseDelegate() {

    /**
     * The literal is too large for Int, so Kotlin types it as a Long; toInt() keeps its low 32
     * bits as the ARGB color int.
     */
    data class State(@ColorInt val color: Int = 0xFFEEEEEE.toInt()) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_divider, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
        holder.bind({ items[position] as State }) { data ->
            getView<View>(R.id.divider).setBackgroundColor(data.color)
        }
}
