/*
 * Shows evidence records as rows in a SweetAdapter list: isForViewType claims State items,
 * onCreateView inflates the row and onBindHolder fills it and wires the clicks. State holds one
 * record and derives its labels and overflow menu entries from type, notarized and status. The
 * delegate keeps nothing but the two callbacks, which receive the tapped row's State.
 */
package cn.dralatia.filoink.evis_module.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.evis_module.R

class CategoryDelegate(
    private val itemClick: (item: CategoryDelegate.State) -> Unit,
    private val more: (item: CategoryDelegate.State) -> Unit
) : BaseDelegate() {
    /**
     * Selection is by item class only, so every State uses this layout, whatever its type.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean =
        items[position] is State

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // Both listeners are set again on each bind, replacing those of the item a recycled view
        // showed before, so clicks report the current row's data.
        holder.bind({ items[position] as State }) { data ->
            setImageResource(R.id.iv_image, data.type.icon)
            setText(R.id.tv_title, data.title)
            setText(R.id.tv_type, data.formatType)
            setText(R.id.tv_timestamp, data.formatTimestamp)
            getView<View>(R.id.iv_overflow)
                .setOnClickListener { more(data) }
            containerView.setOnClickListener { itemClick(data) }
        }
    }

    /**
     * attachToRoot is false because the adapter attaches the row itself; parent is still passed so
     * the root's layout params apply.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_evis_category, parent, false)

    /**
     * @param id: 唯一id
     * @param title: 标题
     * @param type: 类型 网页 文件 内容
     * @param time: 时间戳 时间
     * @param notarized: 是否已公证
     * @param certUrl: 公证地址
     * @param status: 网页状态
     */
    data class State(
        val id: String,
        val title: String,
        val type: CategoryType,
        val time: Long,
        val notarized: Boolean,
        val certUrl: String,
        val status: Int) : ItemVO {
        // File and Content get the 存证 prefix and every other type the 取证 prefix, followed by the
        // type's title; formatTimestamp uses the same split.
        val formatType: String
            get() =
                when (type) {
                    CategoryType.File, CategoryType.Content -> "存证类型：%s".format(type.title)
                    else -> "取证类型：%s".format(type.title)
                }
        val formatTimestamp: String
            get() =
                when (type) {
                    // The time goes through utillib's Long format extension with a fixed pattern.
                    CategoryType.File, CategoryType.Content -> "存证时间：%s".format(time.format("yyyy-MM-dd HH:mm:ss"))
                    else -> "取证时间：%s".format(time.format("yyyy-MM-dd HH:mm:ss"))
                }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem

        // Item identity is full equality, not the id alone, so a row whose notarized or status
        // changes counts as a different item.
        override fun areItemsTheSame(oldItem: ItemVO): Boolean = this == oldItem

        // For File and Content, notarized true gives two entries and false adds 申请公证. Other types
        // get all three only when status is 2 and notarized is false, otherwise only 查看详情: Web
        // with status 2 and notarized true gives one entry.
        val menus: List<String>
            get() =
                when (type) {
                    CategoryType.File, CategoryType.Content ->
                        when (notarized) {
                            true -> listOf("查看详情", "查看确认函")
                            else -> listOf("查看详情", "查看确认函", "申请公证")
                        }
                    else ->
                        when (status == 2 && !notarized) {
                            true -> listOf("查看详情", "查看确认函", "申请公证")
                            else -> listOf("查看详情")
                        }
                }
    }
}
