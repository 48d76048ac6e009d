/*
 * Shows a form where the user names a video recording, and turns the app bar's start button on
 * only while that name is non-empty. Each edit is copied into the view model state. Tapping start
 * asks the view model for an RTMP url, using the upload helper's device id and location. Observers
 * follow that state: the loading flag shows or hides a progress dialog, and the async request
 * either routes to the recording screen with the url or hands its error to the error manager.
 * Leaving with a typed name asks for confirmation first.
 */
package cn.dralatia.filoink.evis_module.video.form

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

class VideoRecordFormActivity : MVVMBaseActivity() {
    /**
     * Supplies the device id and coordinates for the url request; it stays null until onCreate
     * builds it.
     */
    private var uploadHelper: EvidenceUploadHelper? = null
    private val viewModel by lazy { activityViewModel(VideoRecordFormViewModel::class.java) }
    /**
     * Built on first use, so the dialog exists only once loading has turned true.
     */
    private val progressDialog: QuDialogFragment by lazy {
        createProgressDialog("加载中...")
    }

    override fun provideLayoutId(): Int = R.layout.activity_forensics_video_record_form

    override fun initState(savedInstanceState: Bundle?) {}

    override fun initComponents(savedInstanceState: Bundle?) {
        // Start begins disabled because the default name is empty; the _enabled observer later
        // replaces this whole state.
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                icon = Icons.ARROW_LEFT,
                title = "录像取证",
                submitText = "开始",
                submitEnabled = false
            )
        )
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            ifDropFormData()
        }
        // The helper's values are read at tap time rather than at setup. A missing helper passes
        // nulls through.
        findViewById<FLAppBar>(R.id.app_bar).onSubmit {
            viewModel.requestRtmpUrl(uploadHelper?.getUUID(), uploadHelper?.latitude, uploadHelper?.longitude)
        }
        findViewById<FLTextFormWidget>(R.id.forensics_type).setState(
            IFormInput.State(
                title = "取证类型",
                textContent = "录像取证",
                disabled = false,
                errorState = false
            )
        )
        findViewById<FLTextFormWidget>(R.id.forensics_name).setState(
            IFormInput.State(
                title = "取证名称",
                hint = "请输入取证名称",
                disabled = false
            )
        )
        // Each edit replaces the state's name, which in turn drives _enabled; for example, typing
        // "a" makes it true.
        findViewById<FLTextFormWidget>(R.id.forensics_name).contentChanged { content ->
            viewModel.setState { copy(name = content) }
        }
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        viewModel.run {
            // The whole app bar state is rebuilt because setState takes a full State, so the
            // title, icon and text are repeated here.
            selectSubscribe(this@VideoRecordFormActivity, VideoRecordFormState::_enabled) { enabled ->
                findViewById<FLAppBar>(R.id.app_bar).setState(
                    IAppbar.State(
                        icon = Icons.ARROW_LEFT,
                        title = "录像取证",
                        submitText = "开始",
                        submitEnabled = enabled
                    )
                )
            }
            selectSubscribe(this@VideoRecordFormActivity, VideoRecordFormState::loading) {
                if (it) {
                    progressDialog.show()
                } else {
                    progressDialog.hide()
                }
            }
            // On success the returned url goes to the recording screen. On failure the throwable
            // goes through the custom parser and handler.
            asyncSubscribe(
                this@VideoRecordFormActivity,
                VideoRecordFormState::request,
                onSuccess = { url ->
                    toVideoRecord(url)
                },
                onFail = {
                    handleError(it)
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uploadHelper = EvidenceUploadHelper(this@VideoRecordFormActivity, this@VideoRecordFormActivity)
    }

    /**
     * Reads the current state snapshot. An empty name closes at once, and otherwise only the
     * dialog's positive button closes.
     */
    private fun ifDropFormData() = viewModel.withState {
        if (it.name.isEmpty()) {
            close()
            return@withState
        }
        createCommonDialog(
            title = "确认退出",
            message = "退出后，该录像取证将无法保留，是否确认退出？",
            onPositiveListener = {
                close()
            }
        ).show()
    }

    private fun toVideoRecord(
        url: String
    ) {
        // The url travels under the "url" key to the "forensics_video_record" route.
        Router.getInstance()
            .build("forensics_video_record")
            .with("url", url)
            .go(this@VideoRecordFormActivity)
        // Closes the form right after starting the recording screen.
        close()
    }

    fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    private fun handleError(e: Throwable) {
        QuErrorManager.with(this@VideoRecordFormActivity)
            .exception()
            .error(e)
            .parser(FLCustomErrorParser(ActivitySource(this@VideoRecordFormActivity)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    /**
     * Without calling super, the system back press does nothing, so leaving goes through the app
     * bar back action and its discard check.
     */
    override fun onBackPressed() {
    }
}
