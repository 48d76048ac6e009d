/*
 * Adapter delegate for the about-us version header: a logo, a title and a version string.
 * isForViewType picks positions whose item is this file's State, onCreateView inflates the version
 * layout, and onBindHolder copies the three State values into that layout's views.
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

class Version : BaseDelegate() {
    /**
     * Item data for the header. The version is shown as given, with no formatting here.
     */
    data class State(
        @DrawableRes val logo: Int,
        val title: String,
        val version: String ) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_about_us_version, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        // The cast relies on isForViewType having matched this position to a State first. The
        // payloads are ignored, so all three views are set on every bind.
        holder.bind<State>({ items[position] as State }) { data ->
            setImageResource(R.id.iv_logo, data.logo)
            setText(R.id.tv_title, data.title)
            setText(R.id.tv_version, data.version)
        }
    }
}
