/*
 * Drives a form screen for submitting a photo as evidence. The photo file comes in as a route
 * parameter, and the name field writes into the view model state. The app bar's submit action
 * passes the upload helper's UUID and coordinates to viewModel.submit. State changes then drive
 * the screen: isEnabled toggles the submit action, loading shows or hides the progress dialog, and
 * the request result either routes to the completion screen tagged with CategoryType.Photo or goes
 * to the error manager. Backing out closes at once only when the form holds nothing; otherwise a
 * confirmation dialog comes first.
 */
package cn.dralatia.filoink.evis_module.photo

import android.os.Bundle
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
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
import cn.dralatia.filoink.evis_module.category.CategoryType

class PhotoFormActivity : MVVMBaseActivity() {

    /**
     * Assigned in onCreate, so until then every read through the safe calls below yields null.
     */
    private var uploadHelper: EvidenceUploadHelper? = null

    private val viewModel by lazy {
        this.activityViewModel(PhotoFormViewModel::class.java)
    }

    /**
     * Lazy, so the dialog is built on the first emission of the loading subscription, whichever
     * branch it takes.
     */
    private val progressDialog by lazy {
        createProgressDialog("提交中")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uploadHelper = EvidenceUploadHelper(this, this)
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        // The last argument starts as false; observeVM rebuilds this state with isEnabled in that
        // slot once a name is typed.
        findViewById<FLAppBar>(R.id.app_bar).setState(
            IAppbar.State(
                Icons.ARROW_LEFT,
                "拍照取证",
                "提交",
                false
            )
        )
        findViewById<FLAppBar>(R.id.app_bar).onBack {
            ifDropFormData()
        }

        findViewById<FLAppBar>(R.id.app_bar).onSubmit {
            // UUID, latitude and longitude are passed as nullable values and stay null if the
            // helper is not set.
            viewModel.submit(
                uploadHelper?.getUUID(),
                uploadHelper?.latitude,
                uploadHelper?.longitude
            )
        }

        findViewById<FLTextFormWidget>(R.id.forensics_type).setState(
            IFormInput.State(
                "取证类型",
                null,
                "拍照取证",
                true,
                false
            )
        )
        findViewById<FLTextFormWidget>(R.id.forensics_name).setState(
            IFormInput.State(
                "取证名称",
                "请输入取证名称",
                null,
                false
            )
        )
        // Keeps state.name in sync with the field, which both isEnabled and ifDropFormData depend
        // on.
        findViewById<FLTextFormWidget>(R.id.forensics_name).contentChanged {
            viewModel.setState { copy(name = it) }
        }
    }

    override fun initState(savedInstanceState: Bundle?) {
        // A missing "file" route parameter yields null, which ifDropFormData treats as no photo
        // taken.
        viewModel.setState { copy(file = parse(this@PhotoFormActivity, "file")) }
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        viewModel.selectSubscribe(this, PhotoFormState::isEnabled) {
            // The whole app bar state is rebuilt on each change, with only the enabled flag
            // varying.
            findViewById<FLAppBar>(R.id.app_bar).setState(
                IAppbar.State(
                    Icons.ARROW_LEFT,
                    "拍照取证",
                    "提交",
                    it
                )
            )
        }
        viewModel.selectSubscribe(this, PhotoFormState::loading) {
            if (it) {
                progressDialog.show()
            } else {
                progressDialog.hide()
            }
        }
        // Only a successful request navigates onward; a failed one goes to handleError and leaves
        // the form open.
        viewModel.asyncSubscribe(this, PhotoFormState::request, onFail = ::handleError, onSuccess = {
            toComplete()
        })
    }

    override fun provideLayoutId() = R.layout.activity_forensics_photo_form

    /**
     * For example, an empty name with a null file closes straight away, while a name of "a" or any
     * file shows the dialog and closes only on its positive action.
     */
    private fun ifDropFormData() {
        viewModel.withState {
            if (it.name.isEmpty() && it.file == null) {
                close()
            } else {
                createCommonDialog(
                    "确认退出",
                    "退出后，该拍照取证将无法保留，是否确认退出？",
                    onPositiveListener = {
                        close()
                    }
                ).show()
            }
        }
    }

    private fun toComplete() {
        Router.getInstance()
            .build("evidence_complete")
            .with("category_type", CategoryType.Photo)
            .go(this)
    }

    fun close() {
        // Finishes every activity the manager tracks except the one identified by "main", so this
        // form ends along with the rest of the flow.
        QuActivityManager.INSTANCE.finishAllActivityExcept("main")
    }

    private fun handleError(e: Throwable) {
        // Builds an exception pipeline whose parser is tied to this activity, and start runs it.
        QuErrorManager
            .with(this@PhotoFormActivity)
            .exception()
            .error(e)
            .parser(FLCustomErrorParser(ActivitySource(this@PhotoFormActivity)))
            .handler(FLCustomErrorHandler())
            .start()
    }
}
