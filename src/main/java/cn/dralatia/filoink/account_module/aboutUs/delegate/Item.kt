/*
 * Adapter delegate for one about-us list row, an icon beside a title. It claims any position whose
 * item is its State, creates the row view, then fills that view from the State. The adapter routes
 * each matching position to this delegate.
 */
package cn.dralatia.filoink.account_module.aboutUs.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.R

class Item : BaseDelegate() {

    data class State(
        @DrawableRes val icon: Int,
        val title: String
    ) : ItemVO

    /**
     * Matching goes by the item's runtime type, so every State instance, whatever its values, uses
     * this row layout.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_about_us_item, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast assumes isForViewType already accepted this position. Incoming payloads are not
        // read here, so each bind sets both views again.
        holder.bind<State>({ items[position] as State }) { data ->
            setImageResource(R.id.iv_icon, data.icon)
            setText(R.id.tv_title, data.title)
        }
    }
}
