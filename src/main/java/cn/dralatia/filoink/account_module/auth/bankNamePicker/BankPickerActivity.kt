/*
 * Lets the user search banks by typed text and hands the chosen entry back to the calling screen.
 * Each edit in the search input goes to the view model, observeVM redraws the list whenever the
 * result list changes, and tapping a row writes that entry into the activity result and closes the
 * screen.
 */
package cn.dralatia.filoink.account_module.auth.bankNamePicker

import android.app.Activity
import android.content.Intent
import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.utillib.stringify
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.bankNamePicker.delegate.BankSearchDelegate
import cn.dralatia.filoink.account_module.auth.component.Input
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.common.BaseActivity

import com.airbnb.mvrx.viewModel

class BankPickerActivity : BaseActivity() {

    companion object {
        const val PATH = "auth/backNamePicker"
        /**
         * Extra key whose value is the picked item turned into a string by stringify, not a
         * parcelable object.
         */
        const val AR_BANK_INFO = "ar_bank_info"
    }

    private val vm: BankNamePickerVM by viewModel()

    override fun getLayoutRes(): Int {
        return R.layout.activity_bank_name_picker
    }

    override fun initWidget() {
        initToolbar()
        initListView()
        initSearch()
    }

    private fun initSearch() {
        val input = this.findViewById<Input>(R.id.search)
        input.setState(
            Input.State(
                title = "企业开户行",
                hint = "请输入企业开户行"
            )
        )
        // The whole field text is sent on every change, and a blank text clears the list.
        input.textChange(vm::onSearchChange)
    }

    private fun initListView() {
        val recyclerView = this.findViewById<RecyclerView>(R.id.recycler)
        recyclerView.bind()
                .add(BankSearchDelegate { bankInfo -> setBackResult(bankInfo) })
                .initialize()
    }

    private fun initToolbar() {
        val appBar = this.findViewById<FLAppBar>(R.id.app_bar)
        appBar.setState(IAppbar.State(
            backIcon = Icons.ARROW_LEFT,
            title = "请输入企业开户行账号/卡号",
            desc = ""
        ))
        appBar.submitView.setTextColor(Color.parseColor("#FF222222"))
        appBar.onBack { finish() }
    }

    override fun observeVM() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        // Only changes to searchResult redraw the list, so edits to the search text alone cause no
        // update.
        vm.selectSubscribe(this, BankNamePickerState::searchResult) {
            recyclerView.update(it)
        }
    }

    private fun setBackResult(bankInfo: BankSearchItem) {
        // Leaving through the back icon finishes without this call, so the caller then gets
        // RESULT_CANCELED and no extra.
        setResult(Activity.RESULT_OK, Intent().putExtra(AR_BANK_INFO, bankInfo.stringify()))
        finish()
    }
}
