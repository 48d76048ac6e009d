/*
 * Shows a titled usage bar for each ProgressDelegate.State. The State derives a percentage and a
 * label from used and total. The bind step writes the title and label into the row's text views,
 * and writes the percentage and reachedColor into its QuProgressbar.
 */
package cn.dralatia.filoink.account_module.profile.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.progressbar.QuProgressbar
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.R

class ProgressDelegate : BaseDelegate() {

    data class State(val title: String, val used: Int, val total: Int, val reachedColor: Int) : ItemVO {

        override fun areItemsTheSame(oldItem: ItemVO) = this == oldItem

        override fun areContentsTheSame(oldItem: ItemVO) = this == oldItem

        /**
         * Percentage by float division, then truncated: used 3 of total 8 gives 37.5, so 37. A
         * total of 0 yields 0 instead of dividing by zero.
         */
        val progress: Int
            get() = if (total != 0) (used.toFloat() / total * 100).toInt() else 0

        /**
         * Label text that embeds used and total, written to tv_used on bind.
         */
        val info: String
            get() = "已用 ${used}次/${total}次"
    }

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_profile_progressbar, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
        with(holder) {
            bind({ items[position] as State }) { data ->
                setText(R.id.tv_title, data.title)
                setText(R.id.tv_used, data.info)
                getView<QuProgressbar>(R.id.progress_bar).setProgress(data.progress)
                getView<QuProgressbar>(R.id.progress_bar).setProgressColor(data.reachedColor)
            }
        }
}
