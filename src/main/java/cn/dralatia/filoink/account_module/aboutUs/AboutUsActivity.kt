/*
 * Builds the about screen in initWidget. An app bar with a left arrow finishes the activity on
 * back. A list is bound to the Version and Item delegates and filled with a fixed set of rows.
 */
package cn.dralatia.filoink.account_module.aboutUs

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.aboutUs.delegate.Item
import cn.dralatia.filoink.account_module.aboutUs.delegate.Version
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity

/**
 * The app's name and version, a few static rows, and the copyright at the foot.
 */
class AboutUsActivity : BaseActivity() {

    override fun getLayoutRes() = R.layout.activity_about_us

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "关于我们"))
            onBack { finish() }
        }
        findViewById<RecyclerView>(R.id.rcv_list).apply {
            // The delegates are registered and initialize is called before update supplies any
            // rows.
            bind().add(Version()).add(Item()).initialize()
            // Three rows: a version header with logo, app name and a literal version string, then
            // two static items with an icon and a title each.
            update(
                listOf(
                    Version.State(R.mipmap.ic_logo, getString(R.string.app_name), "1.0.0"),
                    Item.State(R.mipmap.ic_personal_info, "平台用户使用协议"),
                    Item.State(R.mipmap.ic_about_us, "隐私政策")
                )
            )
        }
    }
}
