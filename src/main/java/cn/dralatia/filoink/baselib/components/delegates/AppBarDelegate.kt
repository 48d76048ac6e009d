/*
 * Shows an app bar inside a list. The adapter picks this delegate for AppBarDelegate.State items.
 * Each bind pushes that item's bar state to the inflated FLAppBar and wires its back icon to the
 * delegate's callback.
 */
package cn.dralatia.filoink.baselib.components.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar

/**
 * The app bar as a list row; its back icon runs onBack.
 */
class AppBarDelegate(private val onBack: () -> Unit = {}) : BaseDelegate() {

    data class State(val appbar: IAppbar.State) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int) = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_fl_app_bar, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The layout's root must be an FLAppBar; any other root makes this cast throw.
        val appBar = holder.containerView as FLAppBar
        appBar.setState((items[position] as State).appbar)
        appBar.onBack(onBack)
    }
}
