/*
 * Shows an error screen for an invalid scanned code. It reads an error message from the routing
 * arguments under ARG_ERR_MSG and passes it, with a fixed failure icon and title, to
 * NotarizeResultView. The back arrow and the next button both just close the activity.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.result

import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.notarize.signature.result.view.NotarizeResultView
import com.ruffian.library.widget.RTextView

class InvalidURLErrorActivity : BaseActivity() {
    companion object {
        const val PATH = "/notarize/invalidQRCode"

        const val ARG_ERR_MSG = "arg_err_msg"
    }

    override fun getLayoutRes(): Int = R.layout.activity_notarize_invalid_qr_code

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).state = IAppbar.State(Icons.ARROW_LEFT)
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            finish()
        }

        // The cast needs the routed argument to be present as a String. A missing or differently
        // typed value throws here, during initWidget.
        val errMsg = parse(this, ARG_ERR_MSG) as String

        findViewById<NotarizeResultView>(R.id.resultView).render(
            R.drawable.icon_notarize_sign_fail,
            "扫码失败！",
            QuSpan.Builder().append(errMsg).create().richTxt()
        )

        findViewById<RTextView>(R.id.nextBtn).setOnClickListener {
            finish()
        }
    }
}
