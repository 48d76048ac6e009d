/*
 * Configures a SwipeRefreshLayout builder-style: bind stores the enabled flag, onRefreshListener
 * stores the callback, and only initialize applies both to the layout.
 */
package cn.dralatia.android.quuikit.refreshlayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * enable: whether the layout can be pulled at all.
 */
fun SwipeRefreshLayout.bind(enable: Boolean): RefreshBinder = RefreshBinder(this, enable)

class RefreshBinder(private val layout: SwipeRefreshLayout, private val enable: Boolean) {

    private var listener: () -> Unit = {}

    fun onRefreshListener(listener: () -> Unit): RefreshBinder = apply { this.listener = listener }

    fun initialize() {
        layout.isEnabled = enable
        layout.setOnRefreshListener { listener() }
    }
}
