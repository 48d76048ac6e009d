/*
 * Drives the phone-registration screen by writing input from the phone field and the license
 * widget into RegisterViewModel's state through data-class copies. The screen then observes two
 * parts of that state. The derived _enabled flag switches the fetch-code button on or off. The
 * request Async sends success to code verification and failure to the error manager, and clicking
 * the button calls requestCode to start that request.
 */
package cn.dralatia.filoink.account_module.register

import android.os.Bundle
import android.text.InputType
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.dialog.FLLicenseDelegate
import cn.dralatia.filoink.baselib.components.input.common.FLCommonInputWidget
import cn.dralatia.filoink.baselib.components.input.common.ICommonInput
import cn.dralatia.filoink.baselib.components.license.FLLicenseWidget
import cn.dralatia.filoink.baselib.components.license.ILicense

class RegisterActivity : MVVMBaseActivity() {

    /**
     * Deferred with lazy so the view model is looked up on first access, not while the activity
     * object is being constructed.
     */
    private val viewModel: RegisterViewModel by lazy {
        activityViewModel(RegisterViewModel::class.java)
    }

    override fun provideLayoutId(): Int {
        return R.layout.acitivty_register
    }

    override fun initState(savedInstanceState: Bundle?) {}

    override fun initComponents(savedInstanceState: Bundle?) {
        findViewById<FLAppBar>(R.id.app_bar).setState(IAppbar.State(Icons.ARROW_LEFT))
        findViewById<FLAppBar>(R.id.app_bar).onBack { finish() }
        findViewById<FLCommonInputWidget>(R.id.fli_phone)
                .setState(
                        ICommonInput.State(
                                hint = "+86",
                                placeholder = "请输入手机号",
                                inputType = InputType.TYPE_CLASS_PHONE
                        )
                )
        // Each edit replaces only mobile via copy, leaving accept, loading and request untouched;
        // emptying the field turns _enabled false.
        findViewById<FLCommonInputWidget>(R.id.fli_phone).stateChanged { state ->
            viewModel.setState { copy(mobile = state.content) }
        }
        findViewById<FLLicenseWidget>(R.id.license_widget).setState(ILicense.State())
        // The checked flag becomes accept; only together with a non-empty mobile does it enable
        // the button.
        findViewById<FLLicenseWidget>(R.id.license_widget).onStateChange { viewModel.accept(it.checked) }
        findViewById<FLLicenseWidget>(R.id.license_widget).onLicenseClick { displayLicenseDialog() }
        // There is no local guard here: whether a click is possible depends on the enabled flag
        // set in observeVM.
        findViewById<UIButton>(R.id.btn_fetch_code).setOnClickListener { viewModel.requestCode() }
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        // Reacts to the computed _enabled property, so typing "123" with the license unchecked
        // still leaves the button disabled until it is checked.
        viewModel.selectSubscribe(this, RegisterState::_enabled) {
            findViewById<UIButton>(R.id.btn_fetch_code).isEnabled = it
        }

        // Success of request goes to code verification and failure goes to handleError; no other
        // Async state is handled here.
        viewModel.asyncSubscribe(this, RegisterState::request, {
            toCodeVerify(this)
        }, { handleError(it) })
    }

    private fun toCodeVerify(host: FragmentActivity) {
        // withState hands over the current state snapshot, which performs the navigation itself
        // with this activity as host.
        viewModel.withState { it.toCodeVerifyState(host) }
    }

    private fun displayLicenseDialog() {
        // Shows the license in a dialog with a scale animation and dims the screen behind it by
        // 0.65.
        QuDialogFragment.Builder(supportFragmentManager)
                .addDelegate(FLLicenseDelegate())
                .putExtras("url", "https://notary.example/document")
                .setAnim(R.style.dialog_scale_anim)
                .setDimAmount(0.65f)
                .create()
                .show()
    }

    /**
     * The throwable is parsed with this activity as source, then handed to the custom handler;
     * start runs the chain.
     */
    private fun handleError(throwable: Throwable) {
        QuErrorManager.with(this)
                .exception()
                .error(throwable)
                .parser(FLCustomErrorParser(ActivitySource(this)))
                .handler(FLCustomErrorHandler())
                .start()

    }

}
