/*
 * Each user-centre row type pairs a Row state with a RowDelegate subclass. The adapter picks the
 * delegate whose state class matches the item, and the shared layout shows the title, the content
 * and the arrow. A tap passes the bound state to the delegate's onClick. Rows built without
 * onClick, here the mobile and update rows, get no click listener.
 */
package cn.dralatia.filoink.account_module.userCentre.delegate

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dralatia.android.quuikit.sweetadapter.BaseDelegate
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.constants.AuthType

/**
 * What a user-centre row shows: a title, a value on the right and, unless told not to, an arrow.
 */
interface Row : ItemVO {
    val title: String
    val content: String
    /**
     * Defaults to true. UpdateDelegate and LogoutDelegate override it to false, and MobileDelegate
     * takes it as a constructor field.
     */
    val showArrow: Boolean get() = true
}

/**
 * One user-centre row for states of type; a tap hands the bound state to onClick, when there is one.
 */
abstract class RowDelegate<S : Row>(private val type: Class<S>, private val onClick: ((S) -> Unit)? = null) : BaseDelegate() {

    /**
     * Matching is by the item's class alone; each State class is distinct, so each row type goes
     * to its own delegate.
     */
    override fun isForViewType(items: List<ItemVO>, position: Int) = type.isInstance(items[position])

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_user_centre_row, parent, false)

    override fun onBindHolder(items: List<ItemVO>, holder: SweetAdapter.VH, position: Int, payloads: List<Any>) =
        holder.bind({ type.cast(items[position])!! }) { state ->
            setText(R.id.tv_title, state.title)
            setText(R.id.tv_content, state.content)
            getView<View>(R.id.tv_arrow).visibility = if (state.showArrow) View.VISIBLE else View.GONE
            // Passing null when there is no onClick clears any listener left from an earlier bind
            // of a reused view.
            containerView.setOnClickListener(onClick?.let { click -> View.OnClickListener { click(state) } })
        }
}

class MobileDelegate : RowDelegate<MobileDelegate.State>(State::class.java) {
    data class State(override val title: String, val mobile: String, override val showArrow: Boolean) : Row {
        override val content get() = mobile
    }
}

class ModifyPwdDelegate(onClick: (State) -> Unit) : RowDelegate<ModifyPwdDelegate.State>(State::class.java, onClick) {
    data class State(override val title: String, override val content: String) : Row
}

class EmailDelegate(onClick: (State) -> Unit) : RowDelegate<EmailDelegate.State>(State::class.java, onClick) {
    data class State(override val title: String, val email: String) : Row {
        /**
         * An empty address shows 未绑定; any other is shown as is.
         */
        override val content get() = email.ifEmpty { "未绑定" }
    }
}

/**
 * Words the certification as the profile's AuthView does: only status 2 is certified.
 */
class AuthDelegate(onClick: (State) -> Unit) : RowDelegate<AuthDelegate.State>(State::class.java, onClick) {
    data class State(override val title: String, val authType: Int, val authStatus: Int) : Row {
        /**
         * Example: status 2 with TYPE_COMPANY gives 企业认证, and status 2 with any other type gives
         * 个人认证. Any status other than 2 gives 未认证, whatever the type.
         */
        override val content get() = if (authStatus != 2) "未认证" else if (authType == AuthType.TYPE_COMPANY) "企业认证" else "个人认证"
    }
}

class ClearDelegate(onClick: (State) -> Unit) : RowDelegate<ClearDelegate.State>(State::class.java, onClick) {
    data class State(override val title: String, val cacheSize: Long) : Row {
        /**
         * Computed on each read from the byte count, using the application context, so the size
         * text follows the device locale.
         */
        override val content: String get() = Formatter.formatFileSize(BaseApp.INSTANCE, cacheSize)
    }
}

class UpdateDelegate : RowDelegate<UpdateDelegate.State>(State::class.java) {
    data class State(override val title: String, val version: String) : Row {
        override val content get() = version
        override val showArrow get() = false
    }
}

class LogoutDelegate(onClick: (State) -> Unit) : RowDelegate<LogoutDelegate.State>(State::class.java, onClick) {
    data class State(override val title: String) : Row {
        override val content get() = ""
        override val showArrow get() = false
    }
}
