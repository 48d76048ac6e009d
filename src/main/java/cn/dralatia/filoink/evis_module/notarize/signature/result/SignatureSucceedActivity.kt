/*
 * Shows the confirmation screen after a signature is submitted, reusing the invalid-code layout
 * and NotarizeResultView. The tip text is built as one rich span from three appended segments,
 * with a colour value set after each. The bracketed step name in the middle gets a different
 * colour from the text around it.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.result

import android.graphics.Color
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.notarize.signature.result.view.NotarizeResultView
import com.ruffian.library.widget.RTextView

class SignatureSucceedActivity : BaseActivity() {
    companion object {
        const val PATH = "/notarize/signSucceed"
    }

    override fun getLayoutRes(): Int = R.layout.activity_notarize_invalid_qr_code

    override fun initWidget() {
        // Only a title is set here, with no back icon, unlike the error screen, which sets a left
        // arrow and a back handler.
        findViewById<FLAppBar>(R.id.app_bar).state = IAppbar.State(text = "扫码签名")

        findViewById<NotarizeResultView>(R.id.resultView).render(
            R.drawable.icon_notarize_sign_succeed,
            "签名提交成功！",
            QuSpan.Builder()
                .append("签名完成，请前往网页端继续进行")
                .setColor(Color.parseColor("#FF666666"))
                .append("「出证申请」")
                .setColor(Color.parseColor("#FFEB4D44"))
                .append("流程")
                .setColor(Color.parseColor("#FF666666"))
                .create()
                .richTxt()
        )

        // Navigates to the route named main instead of finishing, so the user does not return to
        // the signing screens.
        findViewById<RTextView>(R.id.nextBtn).setOnClickListener {
            QuActivityManager.INSTANCE.navigateToActivity("main")
        }
    }

}
