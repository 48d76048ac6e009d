/*
 * Renders each ConfirmDelegate.State in the list as one confirm button and passes clicks back
 * through onItemClick. The view model disables a State after a successful notarization, and the
 * rebind then turns the button off.
 */
package cn.dralatia.filoink.evis_module.detail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType

class ConfirmDelegate(
    private val onItemClick: (State) -> Unit
) : BaseDelegate() {
    /**
     * Claims only positions that hold a State, so other item types go to other delegates.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    /**
     * isEnabled sets whether the button accepts clicks, and ifShow sets whether the row is shown.
     */
    data class State(
        val id: String,
        val title: String,
        val type: CategoryType,
        val isEnabled: Boolean = true,
        val ifShow: Boolean = true
    ) : ItemVO

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.evidence_detail_delegate_confirm, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        holder.bind({ items[position] as State }) { data ->
            setText(
                    R.id.btn_confirm,
                    data.title
            )
            // The listener captures the State bound here, so a click reports that item's id, title
            // and type.
            getView<View>(R.id.btn_confirm).setOnClickListener { onItemClick(data) }
            getView<View>(R.id.btn_confirm).isEnabled = data.isEnabled
            containerView.ifShow { data.ifShow }
        }
    }
}
