/*
 * Status delegate for an empty list: it claims a State only while show is true, inflates the
 * shared status layout, and fills it with image 0, no spinner and the State's text.
 */
package cn.dralatia.android.quuikit.statuslayout.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.statuslayout.BaseDelegate
import cn.dralatia.android.quuikit.statuslayout.StatusVO

/**
 * show = false leaves the content uncovered.
 */
class Empty : BaseDelegate() {

    data class State(val text: String = "暂无数据", val show: Boolean = true) : StatusVO

    override fun isForViewType(status: StatusVO): Boolean = status is State && status.show

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View = inflateStatus(inflater, parent)

    override fun onBindView(view: View, status: StatusVO) =
        view.showStatus(0, (status as State).text, loading = false)
}
