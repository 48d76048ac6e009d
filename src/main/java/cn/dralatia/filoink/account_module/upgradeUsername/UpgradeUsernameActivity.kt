/*
 * Edits the nickname. The input widget's state callback copies the text into username and toggles
 * the app bar's 保存 button. save sends that name, stores the returned profile and closes, or shows
 * the error and stays open.
 */
package cn.dralatia.filoink.account_module.upgradeUsername

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.dto.ModifyUsernameRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.common.BaseActivity

/**
 * Changes the user name. The field starts with "old_value"; 保存 is enabled while it is not blank,
 * and the profile the server answers is stored before the screen closes.
 */
class UpgradeUsernameActivity : BaseActivity() {

    /**
     * Mirrors the input's current content; save sends exactly this string, untrimmed.
     */
    private var username = ""

    override fun getLayoutRes() = R.layout.activity_upgrade_username

    override fun initWidget() {
        val appBar = findViewById<FLAppBar>(R.id.app_bar)
        val appBarState = IAppbar.State(Icons.ARROW_LEFT, "修改昵称", "保存")
        // 保存 starts disabled and is enabled only by the input callback.
        appBar.setState(appBarState.copy(submitEnabled = false))
        appBar.onBack { finish() }
        appBar.onSubmit { save() }
        findViewById<FLCommonInputWidget>(R.id.fli_username).apply {
            stateChanged {
                username = it.content
                // Each state is a copy of the same base, so the icon, title and button text stay
                // fixed and only the enabled flag changes. A name of only spaces keeps 保存
                // disabled.
                appBar.setState(appBarState.copy(submitEnabled = username.isNotBlank()))
            }
            setState(ICommonInput.State("昵称", "请输入昵称", content = intent.parse("old_value", "")))
        }
    }

    private fun save() {
        // The request is built on each tap from the current username. A failure goes to
        // displayError and leaves the screen open.
        QuClient.INSTANCE.provideApi(UserApi::class.java).username(ModifyUsernameRequest(username)).handle().io2main()
            .subscribe({
                SpfDelight.INSTANCE.dispatch(OnProfile(it))
                finish()
            }, ::displayError).disposeOnClear()
    }
}
