/*
 * Screen shown for content the module cannot preview. Both the app bar back arrow and the confirm
 * button end the activity through one close method. It keeps no state, and initState and observeVM
 * do nothing.
 */
package cn.dralatia.filoink.media_module.unsupport

import android.os.Bundle

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.media_module.R

class NotSupportPreviewActivity : MVVMBaseActivity() {
    override fun provideLayoutId(): Int {
        return R.layout.activity_unsupport_preview
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        // back
        val appbar = findViewById<FLAppBar>(R.id.app_bar)
        appbar.setState(IAppbar.State(Icons.ARROW_LEFT))
        appbar.onBack {
            close()
        }

        // 确认
        val btnConfirm = findViewById<UIButton>(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            close()
        }
    }

    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun observeVM(savedInstanceState: Bundle?) {

    }

    /**
     * Both ways out of the screen go through here, so changing how the screen closes means
     * changing only this method.
     */
    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

}
