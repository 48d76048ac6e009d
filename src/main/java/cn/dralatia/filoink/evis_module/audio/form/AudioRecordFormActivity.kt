/*
 * Hosts the audio-evidence form, where the user names a recording whose file is read by parse
 * under the key "file", then submits it with an ID and coordinates from EvidenceUploadHelper. UI
 * events write into AudioRecordFormViewModel's state through setState, and observeVM reacts to
 * that state. The submit button follows _isEnabled, and the progress dialog follows loading. A
 * request result either routes to "evidence_complete" or goes to the error manager. Leaving
 * through the app bar asks for confirmation once anything has been entered, then finishes every
 * activity except "main".
 */
package cn.dralatia.filoink.evis_module.audio.form

import android.os.Bundle
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.form.IFormInput
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType
import kotlinx.android.synthetic.main.activity_forensics_audio_form.*

class AudioRecordFormActivity : MVVMBaseActivity() {

    private val viewModel: AudioRecordFormViewModel by lazy { activityViewModel(AudioRecordFormViewModel::class.java) }
    // Lazy, so the dialog is built on its first show or hide call.
    private val progressDialog: QuDialogFragment by lazy { this.createProgressDialog("提交中") }

    // Nullable until onCreate builds it; if it is absent, submit passes a null ID and null
    // coordinates.
    private var uploadHelper: EvidenceUploadHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uploadHelper = EvidenceUploadHelper(this, this)
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        app_bar.setState(
            IAppbar.State(
                leftIcon = Icons.ARROW_LEFT,
                title = "录音取证",
                buttonRight = "提交"
            )
        )
        app_bar.onBack {
            ifDropFormData()
        }
        // The button's rightEnable tracks _isEnabled in observeVM, so this normally runs only with
        // a file and a name.
        app_bar.onSubmit {
            viewModel.submit(
                uploadHelper?.getUUID(),
                uploadHelper?.latitude,
                uploadHelper?.longitude
            )
        }

        forensics_type.setState(IFormInput.State(
            label = "取证类型",
            placeholder = "录音取证",
            enable = true,
            required = false
        ))

        forensics_name.setState(IFormInput.State(label = "取证名称", hint = "请输入取证名称", enable = false))

        // Each edit copies the text into state, which re-evaluates _isEnabled.
        forensics_name.contentChanged { it ->
            viewModel.setState { copy(name = it) }
        }
    }

    override fun initState(savedInstanceState: Bundle?) {
        // A null result leaves the form unsubmittable and lets the back action close without a
        // dialog.
        viewModel.setState { copy(file = this@AudioRecordFormActivity.parse("file")) }
    }

    override fun observeVM(savedInstanceState: Bundle?) {

        // Rebuilds the whole app-bar state, repeating initComponents' values, because only
        // rightEnable varies.
        viewModel.selectSubscribe(this, AudioRecordFormState::_isEnabled) {
            app_bar.setState(
                IAppbar.State(
                    leftIcon = Icons.ARROW_LEFT,
                    title = "录音取证",
                    buttonRight = "提交",
                    rightEnable = it
                )
            )
        }

        viewModel.selectSubscribe(this, AudioRecordFormState::loading) {
            if (it) {
                progressDialog.show()
            } else {
                progressDialog.hide()
            }
        }

        viewModel.asyncSubscribe(
            this,
            AudioRecordFormState::request,
            onSuccess = {
                toComplete()
            },
            onFail = this::handleError
        )
    }

    override fun provideLayoutId(): Int = R.layout.activity_forensics_audio_form

    override fun onBackPressed() {
        // system back is ignored; leaving goes through the app bar
    }

    private fun ifDropFormData() {
        this.viewModel.withState {
            // For example, an empty name with a null file closes at once, while any typed name or
            // a present file shows the confirm dialog.
            if (it.name.isEmpty() && it.file == null) {
                this.close()
            } else {
                this.createCommonDialog(
                    title = "确认退出",
                    message = "退出后，您的录音将无法保留，是否确认退出？",
                    onPositiveListener = {
                        this.close()
                    }
                ).show()
            }
        }
    }

    private fun toComplete() {
        Router.getInstance().build("evidence_complete")
            .with("category_type", CategoryType.Audio)
            .go(this)
    }

    // Finishes every tracked activity except "main", so this form closes too.
    fun close() {
        QuActivityManager.INSTANCE.finishAllActivityExcept("main")
    }

    // Parses the failure with the custom parser bound to this activity, then lets the custom
    // handler act on it.
    private fun handleError(error: Throwable) {
        QuErrorManager.with(this)
            .exception()
            .error(error)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }


}
