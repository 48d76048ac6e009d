/*
 * Status delegate for a failed load: it claims every State, inflates the shared status layout, and
 * shows the network-error image with the State's text, no spinner, and the retry button wired to
 * onRetry.
 */
package cn.dralatia.android.quuikit.statuslayout.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.statuslayout.BaseDelegate
import cn.dralatia.android.quuikit.statuslayout.StatusVO

/**
 * A failed load, with a button that calls onRetry.
 */
class Error(private val onRetry: () -> Unit) : BaseDelegate() {

    data class State(val text: String = "网络异常") : StatusVO

    override fun isForViewType(status: StatusVO): Boolean = status is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = inflateStatus(inflater, parent)

    override fun onBindView(view: View, status: StatusVO) =
        view.showStatus(R.mipmap.ic_status_network_error, (status as State).text, loading = false, onRetry = onRetry)
}
