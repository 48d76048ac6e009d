/*
 * Shows the failed face-check screen, titled by the auth type passed in, and sends the user to the
 * account/auth page whether they tap the button, the app-bar back arrow or the system back key.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect

import android.view.KeyEvent
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.constants.AuthType
import kotlinx.android.synthetic.main.activity_face_auth_failed.*

class FaceAuthResultActivity : BaseActivity() {

    companion object {
        const val PATH = "/auth/faceAuthFail"
        const val ARG_AUTH_TYPE = "ARG_AUTH_TYPE"
    }

    override fun getLayoutRes(): Int = R.layout.activity_face_auth_failed

    override fun initWidget() {
        val authType: Int = parse(this, ARG_AUTH_TYPE)

        // Any type other than TYPE_PERSON gets the enterprise title.
        app_bar.setState(IAppbar.State(leftIcon = Icons.ARROW_LEFT, title = if (authType == AuthType.TYPE_PERSON) "个人认证"
        else "企业认证"))

        app_bar.onBack { QuActivityManager.INSTANCE.navigateToActivity("account/auth") }

        nextBtn.setOnClickListener { QuActivityManager.INSTANCE.navigateToActivity("account/auth") }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the activity is not simply popped and the user
        // lands on account/auth instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QuActivityManager.INSTANCE.navigateToActivity("account/auth")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
