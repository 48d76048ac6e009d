/*
 * Shows the bank branch, card number and last transfer time of a company's verification payment in
 * three labels of an inflated layout. The view keeps no state, so each render call rewrites all
 * three texts from its arguments.
 */
package cn.dralatia.filoink.account_module.auth.company.verify.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import cn.dralatia.android.utillib.format
import cn.dralatia.filoink.account_module.R

/**
 * The account the transfer goes to, and when it was last paid.
 */
class OrgVerifyAmountInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_org_verify_amount_info, this)
    }

    fun render(bankSubbranchName: String, bankCardNo: String, verifyAmountLastTime: Long?) {
        findViewById<TextView>(R.id.tv_bank).text = "开户行：$bankSubbranchName"
        findViewById<TextView>(R.id.tv_card_no).text = "账号：$bankCardNo"
        // A null time leaves only the label, with nothing after 打款时间：.
        findViewById<TextView>(R.id.tv_pay_time).text = "打款时间：${verifyAmountLastTime?.format("yyyy-MM-dd HH:mm") ?: ""}"
    }
}
