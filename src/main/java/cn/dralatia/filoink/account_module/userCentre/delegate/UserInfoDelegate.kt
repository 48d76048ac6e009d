/*
 * Shows the profile row of a SweetAdapter list, with the avatar image and the user name, and
 * passes taps back to the caller. The adapter asks isForViewType whether the item is a State,
 * inflates the row layout with onCreateView, and then calls onBindHolder for each item. The caller
 * supplies two callbacks, and this delegate invokes them with the State bound to the row.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.imageview.QuCircleImageView
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.R

/**
 * userName runs when the edit button is tapped and avatar runs when the avatar image is tapped;
 * each gets the State of the row at that moment.
 */
class UserInfoDelegate(
    private val userName: (State) -> Unit,
    private val avatar: (State) -> Unit
) :
    BaseDelegate() {
    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_user_info_profile, parent, false)
    }

    override fun onBindHolder(
        items: List<ItemVO>,
        holder: SweetAdapter.VH,
        position: Int,
        payloads: List<Any>
    ) {
        // Both click listeners are set again on every bind, so a recycled holder reports its
        // current item and not one it showed earlier.
        holder.bind(
            state@{ items[position] as State },
            bind@{ state ->
                getView<QuCircleImageView>(R.id.iv_avatar).render(
                    state.url,
                    placeholder = R.mipmap.ic_avatar
                )
                getView<View>(R.id.iv_avatar)
                    .setOnClickListener { avatar(state) }
                setText(R.id.tv_user_name, state.username)
                getView<View>(R.id.btn_edit_user_name)
                    .setOnClickListener { userName(state) }
            }
        )
    }

    /**
     * Both checks use data class equality on username and url. A change to either field, for
     * example the name going from "a" to "b", makes areItemsTheSame false, so the row counts as a
     * different item rather than an updated one.
     */
    data class State(val username: String, val url: String) : ItemVO {
        override fun areItemsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }

        override fun areContentsTheSame(oldItem: ItemVO): Boolean {
            return this == oldItem
        }
    }
}
