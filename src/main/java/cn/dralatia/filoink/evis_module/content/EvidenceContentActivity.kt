/*
 * Drives a screen where the user types a name and a content text for a content evidence record and
 * submits it through EvidenceContentViewModel. initComponents wires the form: each edit is copied
 * into the view model state, and the app bar's submit action calls the view model. observeVM
 * subscribes to slices of that state. The derived enabled flag re-renders the app bar, the loading
 * flag shows or hides a progress dialog, and the request result either routes to the completion
 * screen or goes to the error manager.
 */
package cn.dralatia.filoink.evis_module.content

import android.os.Bundle

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.form.FLMultiTextFormWidget
import cn.dralatia.filoink.baselib.components.form.FLTextFormWidget
import cn.dralatia.filoink.baselib.components.form.IFormInput
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType
import kotlinx.android.synthetic.main.activity_evidence_content.*

class EvidenceContentActivity : MVVMBaseActivity() {
    // Lazy, so the view model is first fetched when initComponents or observeVM touches it.
    private val viewModel by lazy { activityViewModel(EvidenceContentViewModel::class.java) }

    // Created once and reused, so every loading change shows or hides the same dialog.
    private val progressDialog by lazy { createProgressDialog("提交中...") }

    override fun initComponents(savedInstanceState: Bundle?) {
        // This first app bar state leaves enabled unset; the _isEnabled subscription in observeVM
        // later replaces the whole state.
        app_bar.setState(
            IAppbar.State(
                leading = Icons.ARROW_LEFT,
                headline = "内容存证",
                actions = "提交"
            )
        )

        app_bar.onBack {
            ifDropFormData()
        }

        // The view model gets the application context, not the activity.
        app_bar.onSubmit { viewModel.submit(applicationContext) }

        // The type field is fixed display only, since it is disabled with a preset content.
        evidence_type.setState(
            IFormInput.State(
                title = "存证类型",
                content = "内容存证",
                gray = false,
                enabled = false
            )
        )

        evidence_name.setState(
            IFormInput.State(
                title = "存证名称",
                hintText = "请输入存证名称"
            )
        )
        // Each edit makes a new state through the data class copy, which also changes the derived
        // _isEnabled.
        evidence_name.contentChanged { viewModel.setState { copy(name = it) } }

        evidence_content.setState(
            IFormInput.State(
                title = "存证内容",
                hintText = "请输入存证内容"
            )
        )

        evidence_content.contentChanged { viewModel.setState { copy(content = it) } }
    }

    override fun observeVM(savedInstanceState: Bundle?) {

        // setState takes a whole State, so leading, headline and actions must repeat the values
        // from initComponents; otherwise the bar changes on the first emission.
        viewModel.selectSubscribe(this, EvidenceContentState::_isEnabled) {
            app_bar.setState(
                IAppbar.State(
                    leading = Icons.ARROW_LEFT,
                    headline = "内容存证",
                    actions = "提交",
                    enabled = it
                )
            )
        }

        viewModel.selectSubscribe(this, EvidenceContentState::loading) {
            if (it) {
                progressDialog.show()
            } else {
                // hide rather than dismiss keeps the lazily built dialog for the next submit.
                progressDialog.hide()
            }
        }

        // Success of the request goes to the completion route and failure to handleError.
        viewModel.asyncSubscribe(
            this,
            EvidenceContentState::request,
            onSuccess = { toComplete() },
            onFail = { handleError(it) })

    }

    override fun provideLayoutId(): Int {
        return R.layout.activity_evidence_content
    }

    override fun initState(savedInstanceState: Bundle?) {

    }

    private fun ifDropFormData() {
        // The state is not read here, so the screen closes whatever the form holds.
        viewModel.withState { close() }
    }


    // The body is empty and super is not called, so the system back key does not close the screen;
    // only the app bar back arrow does.
    override fun onBackPressed() {

    }

    private fun toComplete() {
        // Passes CategoryType.Content under "category_type" so the "evidence_complete" route knows
        // which kind was submitted.
        Router.getInstance().build("evidence_complete")
            .with("category_type", CategoryType.Content).go(this)
    }

    fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    private fun handleError(error: Throwable) {
        // Runs the error through FLCustomErrorParser, with this activity as its source, and then
        // through FLCustomErrorHandler.
        QuErrorManager.with(this)
            .exception()
            .error(error)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }
}
