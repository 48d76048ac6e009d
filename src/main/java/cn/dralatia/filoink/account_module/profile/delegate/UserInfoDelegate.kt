/*
 * Binds the user header row for each UserInfoDelegate.State. The avatar loads from imageUrl with a
 * placeholder, the name goes to tv_title, and authState is handed to the AuthView. Taps anywhere
 * on the row are forwarded to the constructor callback with the bound State.
 */
package cn.dralatia.filoink.account_module.profile.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.quuikit.imageview.QuCircleImageView
import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.widgets.AuthView

class UserInfoDelegate(private val onItemClick: (State) -> Unit) : BaseDelegate() {

    data class State(val imageUrl: String, val userName: String, val authState: AuthView.State) : ItemVO {
        /**
         * Both checks use data-class equality over all three fields, so they always give the same
         * answer for a pair.
         */
        override fun areItemsTheSame(oldItem: ItemVO) = this == oldItem

        override fun areContentsTheSame(oldItem: ItemVO) = this == oldItem
    }

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean {
        return items[position] is State
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.delegate_profile_userinfo, parent, false)
    }

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
        with(holder) {
            // The cast relies on isForViewType having matched a State at this position.
            bind({ items[position] as State }) { data ->
                getView<QuCircleImageView>(R.id.iv_avatar).render(data.imageUrl, placeholder = R.mipmap.ic_avatar)
                setText(R.id.tv_title, data.userName)
                getView<AuthView>(R.id.auth_view).bindState(data.authState)
                // Set on every bind, replacing the row's previous listener, so the callback
                // receives the State bound last.
                containerView.setOnClickListener { onItemClick(data) }
            }
        }
}
