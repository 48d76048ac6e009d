/*
 * Shows a fixed confirmation screen after an auth submission. onCreateView inflates the layout,
 * and onViewCreated then fills in the app bar and the hint texts and wires both the back icon and
 * the confirm button to the same close path. State carries no data, so nothing here reacts to
 * later state changes.
 */
package cn.dralatia.filoink.account_module.auth.complete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar

class ViewDelegate(private val activity: FragmentActivity) : BaseDelegate<ViewDelegate.State, ViewModel>() {

    /**
     * Empty marker state, because the screen has nothing to render from a view model.
     */
    class State : IState

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_auth_complete, parent, false)
    }

    override fun onViewCreated() {
        getView<FLAppBar>(R.id.app_bar).setState(IAppbar.State(Icons.ARROW_LEFT))
        getView<FLAppBar>(R.id.app_bar).onBack {
            close()
        }
        getView<TextView>(R.id.tv_hint1).text = "认证信息提交成功"
        getView<TextView>(R.id.tv_hint2).text = "审核时间大致需要3个工作日，请耐心等待"
        getView<UIButton>(R.id.btn_confirm).text = "我知道了"
        getView<UIButton>(R.id.btn_confirm).setOnClickListener {
            close()
        }
    }

    /**
     * Single exit used by both back and confirm, so changing how the screen leaves only needs
     * editing here.
     */
    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }
}
