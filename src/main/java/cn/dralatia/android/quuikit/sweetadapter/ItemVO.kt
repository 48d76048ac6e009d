package cn.dralatia.android.quuikit.sweetadapter

/**
 * One row of a SweetAdapter. The defaults compare rows by class, then by equals.
 */
interface ItemVO {
    fun areItemsTheSame(oldItem: ItemVO): Boolean = javaClass == oldItem.javaClass

    fun areContentsTheSame(oldItem: ItemVO): Boolean = this == oldItem
}
