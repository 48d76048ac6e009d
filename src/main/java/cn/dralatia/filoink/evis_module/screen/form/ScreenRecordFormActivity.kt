/*
 * Collects a name for screen-record evidence and, on submit, asks the view model for a stream URL,
 * passing the upload helper's UUID, latitude and longitude. Typing updates the view model state,
 * and observeVM turns each state change into UI: the submit action is enabled when a name exists,
 * a progress dialog follows the loading flag, and the request result either opens the
 * "forensics_screen_record" route or goes to the error manager. Leaving goes only through the app
 * bar back action, which asks for confirmation once a name has been typed.
 */
package cn.dralatia.filoink.evis_module.screen.form

import android.os.Bundle
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.form.FLTextFormWidget
import cn.dralatia.filoink.baselib.components.form.IFormInput
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.audio.form.EvidenceUploadHelper

class ScreenRecordFormActivity : MVVMBaseActivity() {
    private val viewModel: ScreenRecordFormViewModel by lazy {
        activityViewModel(ScreenRecordFormViewModel::class.java)
    }

    private val progressDialog: QuDialogFragment by lazy {
        createProgressDialog("加载中...")
    }

    /**
     * Nullable; if it is null when submit is tapped, the request gets null UUID and coordinates.
     */
    private var uploadHelper: EvidenceUploadHelper? = null

    override fun provideLayoutId(): Int {
        return R.layout.activity_forensics_screen_record_form
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        uploadHelper = EvidenceUploadHelper(this, this)
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        // Starts with the submit action disabled; the _enabled subscription in observeVM replaces
        // this state as the name changes.
        findViewById<FLAppBar>(R.id.app_bar)
            .setState(
                IAppbar.State(
                    Icons.ARROW_LEFT,
                    "录屏取证",
                    "开始",
                    false
                )
            )

        findViewById<FLAppBar>(R.id.app_bar).onBack { ifDropFormData() }
        findViewById<FLAppBar>(R.id.app_bar).onSubmit {
            viewModel.requestRtmpUrl(
                uploadHelper?.getUUID(),
                uploadHelper?.latitude,
                uploadHelper?.longitude
            )
        }

        findViewById<FLTextFormWidget>(R.id.forensics_type)
            .setState(
                IFormInput.State(
                    "取证类型",
                    null,
                    "录屏取证",
                    false,
                    false
                )
            )

        findViewById<FLTextFormWidget>(R.id.forensics_name)
            .setState(
                IFormInput.State(
                    "取证名称",
                    "请输入取证名称",
                    null,
                    false
                )
            )

        // Each edit copies the state with the new name, which recomputes _enabled and so
        // re-enables or disables submit.
        findViewById<FLTextFormWidget>(R.id.forensics_name)
            .contentChanged { content ->
                viewModel.setState {
                    copy(
                        name = content
                    )
                }
            }
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        // Rebuilds the whole app bar state with only the enabled flag varying; for example, typing
        // "a" gives enabled true, and clearing it gives false.
        viewModel.selectSubscribe(this, ScreenRecordFormState::_enabled) { enabled ->
            findViewById<FLAppBar>(R.id.app_bar).setState(
                IAppbar.State(
                    Icons.ARROW_LEFT,
                    "录屏取证",
                    "开始",
                    enabled
                )
            )
        }

        viewModel.selectSubscribe(this, ScreenRecordFormState::loading) { loading ->
            if (loading) progressDialog.show() else progressDialog.hide()
        }

        // A successful request delivers the URL string to toScreenRecord, and any failure goes to
        // handleError.
        viewModel.asyncSubscribe(
            this,
            ScreenRecordFormState::request,
            { toScreenRecord(it) },
            { handleError(it) }
        )
    }

    /**
     * Left empty so the system back key does nothing; the app bar back action is the way out, and
     * it guards unsaved input.
     */
    override fun onBackPressed() {
        // ignore back
    }

    private fun ifDropFormData() {
        viewModel.withState {
            // An empty name means there is nothing to lose, so the screen closes without a prompt.
            if (it.name.isEmpty()) {
                close()
            } else {
                this@ScreenRecordFormActivity.createCommonDialog(
                    "确认退出",
                    "退出后，该录屏取证将无法保留，是否确认退出？",
                    onPositiveListener = {
                        close()
                    }
                ).show()
            }
        }
    }

    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    private fun toScreenRecord(url: String) {
        // The URL travels under the key "url" to the recording screen.
        Router.getInstance().build("forensics_screen_record").with("url", url).go(this)
    }

    private fun handleError(e: Throwable) {
        // Builds the error pipeline with a parser bound to this activity and the custom handler,
        // then starts it.
        with(QuErrorManager.with(this)) {
            exception().error(e)
                .parser(FLCustomErrorParser(ActivitySource(this@ScreenRecordFormActivity)))
                .handler(FLCustomErrorHandler())
                .start()
        }
    }
}
