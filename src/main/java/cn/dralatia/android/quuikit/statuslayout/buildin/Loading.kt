/*
 * Status delegate for loading: it claims every State, inflates the shared status layout, and shows
 * the loading image, the spinner, the State's text and no retry button, since onRetry is left
 * null.
 */
package cn.dralatia.android.quuikit.statuslayout.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.statuslayout.BaseDelegate
import cn.dralatia.android.quuikit.statuslayout.StatusVO

class Loading : BaseDelegate() {

    data class State(val text: String = "加载中...") : StatusVO

    override fun isForViewType(status: StatusVO): Boolean = status is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = inflateStatus(inflater, parent)

    override fun onBindView(view: View, status: StatusVO) =
        view.showStatus(R.mipmap.ic_status_loading, (status as State).text, loading = true)
}
