/*
 * Drives a screen where the user types an e-mail address or a phone number and asks for a
 * verification code. The routed "action" argument is stored in the view model's State and decides
 * the title, the input field's settings and which request is sent. Text typed into the widget
 * flows into State.content. Observers push the title, the button's enabled flag and the input
 * settings back into the views. The title and input getters throw IllegalStateException for any
 * action other than the two known ones, including the default "@null".
 */
package cn.dralatia.filoink.account_module.getCode

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput

/**
 * Binds views to the activity-scoped ViewModel; every lookup goes through activity.of, so all
 * callbacks share one view model instance.
 */
class ViewDelegate(private val activity: FragmentActivity): BaseDelegate<ViewDelegate.State, ViewModel>() {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_code_fetch, parent, false)
    }

    override fun onViewCreated() {
        getView<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT))
            onBack(onBack)
        }

        getView<FLCommonInputWidget>(R.id.fli_content).stateChanged(onContentChange)

        getView<View>(R.id.btn_get_code).setOnClickListener(submit)

        // The cast fails if the routed "action" is missing or not a String. Until this runs, State
        // holds "@null", for which title and input cannot be read.
        activity.of(ViewModel::class.java).setState {
            copy(action = activity.parse("action") as String)
        }
    }

    override fun registerObserver() {
        activity.of(ViewModel::class.java).selectSubscribe(activity, State::title) {
            getView<TextView>(R.id.tv_title).text = it
        }

        activity.of(ViewModel::class.java).selectSubscribe(activity, State::isEnabled) {
            getView<View>(R.id.btn_get_code).isEnabled = it
        }

        // Applies the hint, optional prefix and input type chosen by the current action.
        activity.of(ViewModel::class.java).selectSubscribe(activity, State::input) {
            getView<FLCommonInputWidget>(R.id.fli_content).setState(it)
        }

        // On success the code screen opens in place of this one. Failures go through the shared
        // error manager, with this activity as the source.
        activity.of(ViewModel::class.java).asyncSubscribe(activity, State::request, onFail = errorHandler, onSuccess = onSuccess)
    }

    private val onBack: () -> Unit = { activity.finish() }

    /**
     * Copies the widget's text into State.content, which drives isEnabled and is the value sent
     * with the request.
     */
    private val onContentChange: (ICommonInput.State) -> Unit = { state ->

        activity.of(ViewModel::class.java).setState {
            copy(content = state.content)
        }
    }

    // The code is sent: the user goes on to enter it, with the phone or e-mail it went to.
    private val onSuccess: (Any) -> Unit = {
        activity.of(ViewModel::class.java).withState { state ->
            Router.getInstance().build("code_verify").with("action", state.action).with("mobile", state.content).go(activity)
        }
        activity.finish()
    }

    /**
     * Reads action from the routed arguments again rather than from State; both come from the same
     * key.
     */
    private val submit: View.OnClickListener = View.OnClickListener {
        activity.of(ViewModel::class.java).submit(activity.parse("action") as String)
    }

    /**
     * A fresh parser and handler are built for each failure.
     */
    private val errorHandler: (Throwable) -> Unit = {
        QuErrorManager.with(activity).exception()
                .error(it)
                .parser(FLCustomErrorParser(ActivitySource(activity)))
                .handler(FLCustomErrorHandler())
                .start()
    }

    /**
     * Only action, content and request are stored; title, input and isEnabled are computed on each
     * read, so they follow the stored fields.
     */
    data class State(
            val action: String = "@null",//@bind_email / @reset_pwd
            val content: String = "",
            val request: Async<Any> = Async.Uninitialized
    ): IState {
        val title: String
            get() = when(action) {
                "@bind_email" -> "绑定邮箱"
                "@reset_pwd" -> "忘记密码"
                else -> throw IllegalStateException()
            }
        val input: ICommonInput.State
            get() = when(action) {
                "@bind_email" -> ICommonInput.State(hint = "请输入邮箱", inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                "@reset_pwd" -> ICommonInput.State("+86", "请输入手机号", inputType = InputType.TYPE_CLASS_PHONE)
                else -> throw IllegalStateException()
            }

        /**
         * Example: content "" disables the button, while any single character, even a space,
         * enables it.
         */
        val isEnabled: Boolean
            get() = content.isNotEmpty()
    }
}
