/*
 * Shows a fixed confirmation screen after a notarization application is submitted, with an app bar
 * titled for the application, two hint texts and a confirm button. The back arrow finishes through
 * QuActivityManager, while the confirm button routes to the "main" page with pageNum 1.
 */
package cn.dralatia.filoink.evis_module.notarize

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.evis_module.R

class NotarizeCompleteActivity : MVVMBaseActivity() {
    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun observeVM(savedInstanceState: Bundle?) {

    }

    override fun initComponents(savedInstanceState: Bundle?) {
        // app bar 初始化
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "申请公证"))
        }.onBack {
            close()
        }

        findViewById<TextView>(R.id.tv_hint1).let {
            it.text = "提交成功"
        }
        findViewById<TextView>(R.id.tv_hint2).let {
            it.text = "您已成功提交公证申请，工作人员将会在3个工作日内与您取得联系，请您保持联系电话畅通~"
        }
        findViewById<UIButton>(R.id.btn_confirm).let {
            it.setOnClickListener {
                toEvis()
            }
        }
    }

    /**
     * Routes to "main" with pageNum 1; CLEAR_TOP with SINGLE_TOP asks Android to drop the
     * activities above an existing main instance and reuse it, instead of stacking a second copy.
     */
    private fun toEvis() {
        Router.getInstance().build("main").with("pageNum", 1).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP).go(this)
    }

    /**
     * Finishing goes through QuActivityManager.finishActivity rather than finish(), so which
     * activity ends is decided by that manager.
     */
    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    override fun provideLayoutId(): Int {
        return R.layout.activity_notarize_complete
    }
}
