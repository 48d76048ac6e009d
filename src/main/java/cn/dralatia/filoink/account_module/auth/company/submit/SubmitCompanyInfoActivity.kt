/*
 * Shows the company verification form as a RecyclerView driven by SubmitCompanyInfoVM state.
 * initWidget sets up the app bar and registers delegates that send input and selector clicks back
 * to the VM. It then loads data using the intent flag. Selector clicks open routed pickers, and
 * their results are parsed and passed to onSelectorChanged. observeVM redraws the list and the
 * submit button from state, and it uses the submit async value to drive a progress dialog and
 * navigation. Back press closes at once when the form is empty and asks for confirmation
 * otherwise.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import android.graphics.Color

import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.company.submit.delegate.InputDelegate
import cn.dralatia.filoink.account_module.auth.company.submit.delegate.SelectorDelegate
import cn.dralatia.filoink.account_module.auth.company.submit.delegate.SubmitSectionDelegate
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.constants.LegalNationality

import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel
import com.airbnb.mvrx.withState
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_submit_company_info.*

class SubmitCompanyInfoActivity : BaseActivity() {
    companion object {
        const val ARG_NEED_ORG_INFO = "arg_need_org_info"
        const val PATH = "account/company"
    }

    // Built lazily on the first submit state that is neither Success, Fail nor Uninitialized, and
    // the same instance is then shown and dismissed.
    val submitDialog: QuDialogFragment by lazy { createProgressDialog(this, "提交中...") }

    private val vm: SubmitCompanyInfoVM by viewModel()


    override fun getLayoutRes(): Int = R.layout.activity_submit_company_info

    override fun initWidget() {
        app_bar.setState(
            IAppbar.State(
                backIcon = Icons.ARROW_LEFT,
                title = "企业认证",
                submitText = "下一步",
                submitEnable = true,
                submitTextColor = Color.parseColor("#FF333333"),
                submitTextUnClickableColor = Color.parseColor("#FFBBBBBB")
            )
        )

        app_bar.onBack(::handleBackPress)
        app_bar.onSubmit(vm::submit)
        initListView()
        // The flag defaults to false when the extra is absent, and the adapter is bound just
        // before this call.
        vm.initData(needOrgInfo = intent.parse(ARG_NEED_ORG_INFO, false))
    }


    private fun initListView() {
        // With no item animator, every dataList update is applied without change animations.
        recycler.itemAnimator = null
        recycler.bind()
            .add(InputDelegate(vm::handleInput))
            .add(SelectorDelegate(::handleSelectorClick))
            .add(SubmitSectionDelegate())
            .initialize()
    }

    private fun handleSelectorClick(field: String, info: Any?) {
        // The nationality picker opens only when info is an Int, which is sent as the current area
        // code; a missing result extra falls back to the China code.
        if (field == "orgLegalNationality" && info is Int) {
            val disposable = Router.instance.build("auth/legalNationality")
                .with("arg_sel_area_code", info)
                .goForResult(this)
                .subscribe {
                    val areaCode = it.getIntExtra(
                        "ar_sel_area_code",
                        LegalNationality.CHINA.code
                    )
                    vm.onSelectorChanged(field, areaCode)
                }
            disposable.disposeOnClear()
        } else if (field == "BankInfo") {
            Router.instance.build("auth/backNamePicker").goForResult(this)
                .subscribe { intent ->
                    val bankInfo: String = intent parse "ar_bank_info"
                    // The bank picker returns JSON, which Gson turns into a BankSearchItem; a null
                    // parse result skips the VM update.
                    Gson().fromJson<BankSearchItem?>(
                        bankInfo,
                        object : TypeToken<BankSearchItem>() {}.type
                    )?.let { vm.onSelectorChanged(field, it) }
                }.disposeOnClear()
        }
    }

    override fun observeVM() {
        vm.selectSubscribe(this, SubmitCompanyInfoState::dataList) {
            recycler.update(it)
        }
        vm.selectSubscribe(this, SubmitCompanyInfoState::submitEnable) {
            // Copies the current app bar state so that only submitEnable changes and the title and
            // colours set in initWidget stay.
            app_bar.setState(app_bar.state.copy(submitEnable = it))
        }


        // UniqueOnly keeps an already handled Success from being replayed after recreation, which
        // would navigate to the amount step a second time.
        vm.selectSubscribe(this, SubmitCompanyInfoState::submit, UniqueOnly("submit")) {
            when (it) {
                is Success -> {
                    submitDialog.dismiss()
                    Router.instance.build("auth/orgVerifyAmount").go(this)
                }
                is Fail -> {
                    submitDialog.dismiss()
                    displayError(it.error)
                }
                // No submit has been attempted yet, so no dialog is shown.
                Uninitialized -> {

                }
                else -> {
                    // The remaining case is an in-flight submit, so the progress dialog stays up
                    // until Success or Fail dismisses it.
                    submitDialog.show(supportFragmentManager, "Progress")
                }
            }
        }
    }

    private fun handleBackPress() {
        withState(vm) {
            // An empty form closes without asking, because there is nothing to lose.
            val isEmpty = it.isAllEmpty()
            if (isEmpty) {
                QuActivityManager.INSTANCE.finishActivity()
            } else {
                // Only the positive action closes the screen; dismissing the dialog keeps the
                // entered data.
                createCommonDialog(
                    "确认退出",
                    "退出后，认证信息不保留，是否确认退出？",
                    onPositiveListener = { QuActivityManager.INSTANCE.finishActivity() }
                ).show()
            }
        }
    }
}
