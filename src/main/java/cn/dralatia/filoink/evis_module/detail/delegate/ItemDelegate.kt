package cn.dralatia.filoink.evis_module.detail.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.evis_module.R

/**
 * A name and value row of the detail; a control row (isControl) reads as a link and is handed to
 * onItemClick when tapped. icon is the url of a logo shown before the value.
 */
class ItemDelegate(private val onItemClick: (State) -> Unit) : BaseDelegate() {

    data class State(
        val name: String,
        val value: CharSequence,
        val isControl: Boolean = false,
        val url: String? = null,
        val showDivider: Boolean = true,
        val icon: String? = null
    ) : ItemVO

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean = items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.evidence_detail_delegate_item, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) {
        holder.bind({ items[position] as State }) { data ->
            setText(R.id.tv_title, data.name)
            setText(R.id.tv_content, data.value)
            getView<TextView>(R.id.tv_content).setTextColor(Color.parseColor(if (data.isControl) "#2F7BF6" else "#333333"))
            getView<View>(R.id.iv_icon).ifShow { data.icon != null }
            data.icon?.let { QuImageLoader.Builder(containerView.context).setTarget(getView(R.id.iv_icon)).create().load(it) }
            getView<View>(R.id.divider).ifShow { data.showDivider }
            containerView.setOnClickListener { if (data.isControl) onItemClick(data) }
        }
    }
}

/**
 * The label of a forensics status: 2 is complete, 1 still recording, any other failed.
 */
fun Int.getSpan(): CharSequence = when (this) {
    2 -> QuSpan.Builder().append("取证完成").setColor(Color.parseColor("#1AAD19"))
    1 -> QuSpan.Builder().append("取证中").setColor(Color.parseColor("#F5A623"))
    else -> QuSpan.Builder().append("取证失败").setColor(Color.parseColor("#E5322B"))
}.create().richTxt()
