/*
 * Turns each SelectVO row into a Selector view and routes taps back to the owner. onBindHolder
 * renders the title, content and placeholder. It then installs a click handler that passes the
 * row's fieldName and current originValue to the constructor callback.
 */
package cn.dralatia.filoink.account_module.auth.company.submit.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.account_module.auth.component.Selector
import cn.dralatia.filoink.extensions.getMarginLayoutParams

class SelectorDelegate(private val onSelectorClick: (String, Any?) -> Unit): BaseDelegate() {


    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return  items[position] is SelectVO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return Selector(parent.context).apply {
            layoutParams = getMarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        items[position].let { item ->
            item as SelectVO
            holder.itemView.let {
                it as Selector
                it.render(item.title, item.content, item.placeholder)
                // originValue is read when the tap happens, not at bind time, so a value assigned
                // to the row after binding is still the one passed on.
                it.onItemClick {
                    onSelectorClick(item.fieldName,item.originValue)
                }
            }
        }
    }
}
