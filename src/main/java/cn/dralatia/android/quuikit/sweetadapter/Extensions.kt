package cn.dralatia.android.quuikit.sweetadapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.bind(): SweetBinder = SweetBinder(this)

/**
 * Gives new rows to the SweetAdapter set up by bind(), also when another adapter wraps it.
 */
fun RecyclerView.update(items: List<ItemVO>) = (tag as SweetAdapter).update(items)

class SweetBinder(private val recyclerView: RecyclerView) {

    private val adapter = SweetAdapter()

    fun add(delegate: BaseDelegate): SweetBinder = apply { adapter.add(delegate) }

    /**
     * Sets the adapter, and a vertical LinearLayoutManager unless the view has a layout manager.
     */
    fun initialize(): SweetAdapter {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        recyclerView.adapter = adapter
        recyclerView.tag = adapter
        return adapter
    }
}
