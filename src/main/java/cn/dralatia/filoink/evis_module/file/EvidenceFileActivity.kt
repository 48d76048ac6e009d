/*
 * A form screen creates a file-type evidence record: the user types a name, picks a document of
 * one of the MIME_TYPES, and submits. Input handlers write the name and picked uri into the view
 * model's state with copy. observeVM subscribes to that state to drive the app bar flag, the
 * progress dialog and the file label, and to send the request result to the completion route or to
 * handleError. The upload helper is built in onCreate and read only when submit is pressed.
 * Leaving goes through the app bar back action, which asks before discarding any entered data.
 */
package cn.dralatia.filoink.evis_module.file

import android.os.Bundle
import androidx.core.net.toFile
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qufilepicker.filePicker
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.fileSelector.IFileSelector
import cn.dralatia.filoink.baselib.components.form.IFormInput
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.audio.form.EvidenceUploadHelper
import cn.dralatia.filoink.evis_module.category.CategoryType
import kotlinx.android.synthetic.main.activity_evidence_file.*

// The documents a file evidence may be: PDF, Word, Excel, PowerPoint and plain text.
val MIME_TYPES = listOf(
    "application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
    "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
    "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "text/plain"
)

class EvidenceFileActivity : MVVMBaseActivity() {

    // Stays null until onCreate builds it, so it is read only through safe calls.
    private var uploadHelper: EvidenceUploadHelper? = null

    // Lazy, so the activity-scoped view model is looked up on first use rather than at
    // construction.
    private val viewModel by lazy {
        this.activityViewModel(EvidenceFileViewModel::class.java)
    }

    // System back is ignored; leaving goes through the app bar's back action
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built after super.onCreate; submit reads its UUID and coordinates at the moment of
        // pressing, not here.
        uploadHelper = EvidenceUploadHelper(this, this)
    }

    override fun initState(savedInstanceState: Bundle?) {}

    override fun initComponents(savedInstanceState: Bundle?) {
        app_bar.setState(
            IAppbar.State(
                Icons.ARROW_LEFT,
                "文件存证",
                "提交"
            )
        )
        app_bar.onBack {
            ifDropFormData()
        }
        app_bar.onSubmit {
            // Because of the safe calls, submit receives nulls for all three values if the helper
            // was never built.
            viewModel.submit(uploadHelper?.getUUID(),uploadHelper?.latitude,uploadHelper?.longitude)
        }
        evidence_type.setState(
            IFormInput.State(
                label = "存证类型",
                value = "文件存证",
                canClick = false,
                disable = false
            )
        )
        evidence_name.setState(
            IFormInput.State(
                label = "存证名称",
                placeholder = "请输入存证名称"
            )
        )
        // Each edit copies the state with the new text, so the back check in ifDropFormData sees
        // the latest name.
        evidence_name.contentChanged {
            viewModel.setState {
                copy(
                    name = it
                )
            }
        }
        file_selector.setState(
            IFileSelector.State(
                text = "上传文件"
            )
        )

        file_selector.itemClick {
            pickFile()
        }
    }

    override fun provideLayoutId() = R.layout.activity_evidence_file

    override fun observeVM(savedInstanceState: Bundle?) {
        // The app bar is rebuilt with the same icon and texts; only the fourth value follows
        // _enabled.
        viewModel.selectSubscribe(this, EvidenceFileState::_enabled) {
            app_bar.setState(
                IAppbar.State(
                    Icons.ARROW_LEFT,
                    "文件存证",
                    "提交",
                    it
                )
            )
        }
        // The first emission creates the lazy progress dialog; true shows it and false hides it.
        viewModel.selectSubscribe(this, EvidenceFileState::loading) {
            if (it) {
                progressDialog.show()
            } else {
                progressDialog.hide()
            }
        }
        viewModel.selectSubscribe(
            this,
            EvidenceFileState::uri
        ) {
            // A null uri means nothing is picked yet, so the selector keeps the plain label set in
            // initComponents; otherwise only the file's name is shown.
            if (it != null) {
                file_selector.setState(
                    IFileSelector.State(
                        text = "上传文件",
                        filePath = it.toFile().name
                    )
                )
            }
        }
        // When the request finishes, success opens the completion screen and failure goes to the
        // same error path as the picker.
        viewModel.asyncSubscribe(
            this,
            prop1 = EvidenceFileState::request,
            onSuccess = {
                toComplete()
            },
            onFail = {
                handleError(it)
            }
        )
    }

    private fun pickFile() {
        // The picker offers only MIME_TYPES, and each result replaces any earlier uri in the
        // state.
        val disposable = filePicker(mimeType = MIME_TYPES)
            .goForResult()
            .subscribe({
                viewModel.setState {
                    copy(
                        uri = it
                    )
                }
            }, {
                handleError(it)
            })
        // Registered so the subscription is dropped when the screen is cleared.
        disposeOnClear(disposable)
    }

    private fun ifDropFormData() {
        viewModel.withState {
            // With an empty name and no uri there is nothing to lose and the screen closes at
            // once; typing one character or picking a file shows the confirm dialog, which closes
            // only on the positive button.
            if (it.name.isEmpty() && it.uri == null) {
                close()
            } else {
                val dialog =  createCommonDialog(
                    title = "确认退出",
                    message = "退出后，该文件存证将无法保留，是否确认退出？",
                    onPositiveListener = {
                        close()
                    }
                )
                dialog.show()
            }
        }
    }

    private val progressDialog by lazy {
        createProgressDialog("提交中...")
    }

    private fun toComplete() {
        // Opens the evidence_complete route with category_type set to CategoryType.File.
        Router.getInstance()
            .build("evidence_complete")
            .with("category_type", CategoryType.File)
            .go(this)
    }


    internal fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }


    private fun handleError(error: Throwable) {
        // Errors are parsed by FLCustomErrorParser bound to this activity, then passed to
        // FLCustomErrorHandler.
        QuErrorManager
            .with(this)
            .exception()
            .error(error)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
                .start()
    }
}
