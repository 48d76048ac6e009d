/*
 * Turns each InputVO row into an Input view. isForViewType claims the InputVO positions,
 * onCreateView builds an Input that fills the parent's width, and onBindHolder applies the row's
 * state. Edits leave through the constructor callback as the row's formItemName plus the new text,
 * so the owner can key values by field name.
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
import cn.dralatia.filoink.account_module.auth.company.submit.vo.InputVO
import cn.dralatia.filoink.account_module.auth.component.Input
import cn.dralatia.filoink.extensions.getMarginLayoutParams

class InputDelegate(private val textChangeLi:(String,String) -> Unit): BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is InputVO
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return Input(parent.context).apply {
            layoutParams = getMarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        holder.containerView.let {
            it as Input
            items[position].let { item ->
                item as InputVO
                // Detaches the listener left by whatever item this reused view showed before, so
                // edits are not reported under the wrong field name.
                it.removeTextChangeListener()
                it.setState(item.state)
                it.textChange {
                    // Inside this lambda, it is the new text, not the view.
                    textChangeLi(item.formItemName,it)
                }
            }
        }
    }

}
