package cn.dralatia.filoink.account_module.auth.startAuth

import android.view.View

import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.constants.AuthType

/**
 * The start of real-name auth: a person, or a company through its operator. It stays below the
 * pages it opens, which come back to it with navigateToActivity("account/auth").
 */
class StartAuthActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_start_auth

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "实名认证"))
            onBack { finish() }
        }
        findViewById<View>(R.id.btn_person).setOnClickListener { toPersonal(AuthType.TYPE_PERSON) }
        findViewById<View>(R.id.btn_company).setOnClickListener { toPersonal(AuthType.TYPE_COMPANY) }
    }

    private fun toPersonal(authType: Int) {
        Router.getInstance().build("account/personal").with("auth_type", authType).go(this)
    }
}
