/*
 * Drives the screen where a person or an enterprise operator enters a name and ID number before
 * face recognition. Each input pushes its text into the activity-scoped ViewModel, whose State
 * derives isEnabled to switch the app bar's Next action on or off. Pressing Next asks the
 * ViewModel to submit. The resulting Async value then shows the progress dialog, runs the error
 * handler, or closes this page and routes to auth/faceDetect with the returned auth URL and the
 * constructor's auth type. Labels and title depend only on whether authType equals
 * AuthType.TYPE_PERSON.
 */
package cn.dralatia.filoink.account_module.auth.personal

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.component.Input
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.auth.AuthFaceDetectUrl
import cn.dralatia.filoink.constants.AuthType

import com.blankj.utilcode.util.KeyboardUtils

class ViewDelegate(val activity: FragmentActivity, private val authType: Int) :
        BaseDelegate<ViewDelegate.State, ViewModel>() {

    private val onBack: () -> Unit = { activity.finish() }

    /**
     * One dialog per delegate: shown when the submit Async starts loading, hidden by both the
     * error and the success callback.
     */
    private val progressDialog = createProgressDialog(activity, "提交中")

    /**
     * 错误处理回调
     */
    private val onErrorHandler: (Throwable) -> Unit = { error ->
        progressDialog.hide()
        QuErrorManager.with(activity)
                .exception()
                .error(error)
                .parser(FLCustomErrorParser(ActivitySource(activity)))
                .handler(FLCustomErrorHandler())
                .start()
    }

    /**
     * 完成监听
     */
    private val submitFinished: (AuthFaceDetectUrl) -> Unit = {
        progressDialog.hide()
        // 关闭当前页面
        QuActivityManager.INSTANCE.finishActivity()
        // 打开下一页面
        Router.getInstance()
                .build("auth/faceDetect")
                .with("arg_auth_url", it.authUrl)
                .with("arg_auth_type", authType)
                .go(activity)
        // 收起键盘
        KeyboardUtils.hideSoftInput(activity)
    }

    /**
     * Only TYPE_PERSON gets the personal title; any other value, including TYPE_NONE, gets the
     * enterprise title.
     */
    private fun getActivityTitle() = if (authType == AuthType.TYPE_PERSON) "个人认证" else "企业认证"

    /**
     * @onCreateView 创建自己的 xml
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.activity_submit_personal_info, parent, false)

    /**
     * @onViewCreate 对创建好的 View 进行设置，这里可以初始化一些控件内容和设置监听
     */
    override fun onViewCreated() {
        initToolbar()
        initInputWidget()
    }

    private fun initInputWidget() {
        // Non-person types switch both label and hint to the operator wording.
        val nameState = Input.State(
                if (authType == AuthType.TYPE_PERSON) "姓名" else "经办人姓名",
                if (authType == AuthType.TYPE_PERSON) "请输入姓名" else "请输入经办人姓名"
        )
        val idCardState = Input.State(
                if (authType == AuthType.TYPE_PERSON) "身份证号码" else "经办人身份证号",
                if (authType == AuthType.TYPE_PERSON) "请输入身份证号码" else "请输入经办人身份证号"
        )
        getView<Input>(R.id.name).apply {
            setState(nameState)
            textChange {
                // of(activity, …) yields the activity-scoped ViewModel, the same instance
                // registerObserver subscribes to, so every keystroke updates the observed State.
                of(activity, ViewModel::class.java).nameChange(it)
            }
        }

        getView<Input>(R.id.idcard_num).apply {
            textChange {
                of(activity, ViewModel::class.java).idCardNumChange(it)
            }
            setState(idCardState)
        }
    }

    /**
     * 初始化 Toolbar
     */
    private fun initToolbar() {
        getView<FLAppBar>(R.id.app_bar).apply {
            // The last argument starts Next disabled; the isEnabled subscription re-enables it
            // once both fields are filled.
            setState(IAppbar.State(
                    Icons.ARROW_LEFT,
                    getActivityTitle(),
                    "下一步",
                    false
            ))
            submitView.setTextColor(Color.parseColor("#FF333333"))
            onBack(onBack)
            onSubmit {
                // This reads the "auth_type" extra of the launching intent, falling back to
                // AuthType.TYPE_NONE when absent, and shadows the constructor's authType inside
                // this block.
                val authType = activity.intent.getIntExtra("auth_type", AuthType.TYPE_NONE)
                of(activity, ViewModel::class.java).submit(authType)
            }
        }
    }

    /**
     * 注册观察回调
     */
    override fun registerObserver() {
        // Fires when isEnabled changes and rebuilds the whole app bar state with the same icon,
        // title and Next label.
        of(activity, ViewModel::class.java)
                .selectSubscribe(activity, State::isEnabled) {
                    getView<FLAppBar>(R.id.app_bar).setState(IAppbar.State(
                            Icons.ARROW_LEFT,
                            getActivityTitle(),
                            "下一步",
                            it
                    ))
                }
        // 注册监听状态变化的接口
        of(activity, ViewModel::class.java)
                .asyncSubscribe(activity, State::submit,
                    {  progressDialog.show() }, onErrorHandler, submitFinished)
    }

    /**
     * View 的状态
     */
    data class State(
            val name: String = "",
            val idCardNum: String = "",
            val submit: Async<AuthFaceDetectUrl> = Async.Uninitialized
    ) : IState {
        /**
         * Example: name "A" with idCardNum "" gives false, so Next stays disabled; both non-empty
         * gives true.
         */
        val isEnabled: Boolean get() = name.isNotEmpty() && idCardNum.isNotEmpty()
        fun isEmpty(): Boolean = name.isEmpty() && idCardNum.isEmpty()
    }
}
