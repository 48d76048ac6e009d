/*
 * Builds the company verification form and sends it to the server. getOrgInfo and getEmptyList
 * both run through handleResp, which turns an optional org-info response into an ordered list of
 * input, select and section items: prefilled from the response, or blank without one. submit posts
 * the collected field map to verifyOrg. Once that call emits, it starts a separate getAuthInfo
 * request, and that result is dispatched into the SpfDelight store.
 */
package cn.dralatia.filoink.account_module.auth.company.submit

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.auth.company.submit.vo.IFormValue
import cn.dralatia.filoink.account_module.auth.company.submit.vo.InputVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SelectVO
import cn.dralatia.filoink.account_module.auth.company.submit.vo.SubmitSectionVO
import cn.dralatia.filoink.account_module.auth.component.Input
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.BankSearchItem
import cn.dralatia.filoink.baselib.dto.auth.OrgInfoResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.constants.LegalNationality
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.math.BigDecimal

class SubmitCompanyInfoRepo {

    private val authApi: AuthApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    fun submit(orgInfo: HashMap<String, Any>): Observable<Unit> {
        // updateAuthInfo starts its own request and returns at once, so this Observable emits
        // without waiting for the auth info refresh to finish.
        return authApi.verifyOrg(orgInfo).handle()
                .doOnNext { updateAuthInfo() }
                .io2main()
    }

    fun getOrgInfo(): Observable<List<ItemVO>> {
        // Unlike submit, no io2main is applied here, so the caller decides which threads this runs
        // on.
        return authApi.getOrgInfo()
                .map { handleResp(it) }
    }

    fun getEmptyList(): Observable<List<ItemVO>> {
        // The emitted 1 is ignored. It only gives map a trigger, so the result is the same form as
        // getOrgInfo but with every field blank.
        return Observable.just(1)
                .map { handleResp(null) }
    }

    private fun handleResp(result: FLResult<OrgInfoResponse>?): List<ItemVO> {
        val resp = result?.data
        // Falls back to the CHINA code both when there is no response and when the response has no
        // nationality.
        val selectLegalNationalCode = resp?.orgLegalNationality ?: LegalNationality.CHINA.code
        return listOf(
                InputVO("orgName", Input.State(
                        "企业名称",
                        "请输入企业名称",
                        resp?.orgName
                )).apply {
                    // The same response value is passed to Input.State and also stored as
                    // inputText. The other InputVO items below follow the same pattern.
                    inputText = resp?.orgName
                },
                InputVO("orgNumber", Input.State(
                        "企业证件号",
                        "请输入统一社会信用代码或工商注册号",
                        resp?.orgNumber
                )).apply {
                    inputText = resp?.orgNumber
                },
                SelectVO("BankInfo",
                        "企业开户行",
                        resp?.subbranchName,
                        "请输入企业开户行",
                        object : IFormValue {
                            // Expects the item's originValue to hold a BankSearchItem. Null bank,
                            // city, subbranch and province become empty strings. cnapsCode is
                            // added only when present, parsed from its string into a BigDecimal,
                            // for example "123" becomes 123. BigDecimal throws
                            // NumberFormatException on a non-numeric string.
                            override fun getValue(formData: Any): Any {
                                val map = HashMap<String, Any>()
                                with(formData as SelectVO) {
                                    val bankItem = formData.originValue as BankSearchItem
                                    map["bankName"] = bankItem.bank ?: ""
                                    map["bankCity"] = bankItem.city ?: ""
                                    map["subbranchName"] = bankItem.subbranch
                                            ?: ""
                                    map["bankProvince"] = bankItem.province ?: ""
                                    bankItem.cnapsCode?.let {
                                        map["cnapsCode"] = BigDecimal(it)
                                    }
                                }
                                return map
                            }
                        }
                ).apply {
                    // Stays null when there is no response, so the bank selection starts empty.
                    originValue = run {
                        resp?.let {
                            BankSearchItem(
                                    bank = it.bankName,
                                    city = it.bankCity,
                                    cnapsCode = it.cnapsCode.toString(),
                                    province = it.bankProvince,
                                    subbranch = it.subbranchName
                            )
                        }
                    }
                },
                InputVO("cardNo", Input.State(
                        "企业开户行账号/卡号",
                        "请输入企业开户行账号/卡号",
                        resp?.cardNo
                )).apply {
                    inputText = resp?.cardNo
                },
                SubmitSectionVO("法人"),
                InputVO("orgLegalName", Input.State(
                        "法定代表人名称",
                        "请输入法定代表人名称",
                        resp?.orgLegalName
                )).apply {
                    inputText = resp?.orgLegalName
                },
                SelectVO("orgLegalNationality",
                        "法人所在国籍/地区",
                        LegalNationality.getNationalityByCode(selectLegalNationalCode).desc
                ).apply {
                    // Unlike the bank select, originValue here holds the Int nationality code, not
                    // a BankSearchItem.
                    originValue = selectLegalNationalCode
                }
        )
    }

    private fun updateAuthInfo() {
        // The subscription is not kept, and errors go to an empty consumer, so a failed refresh
        // leaves the stored auth info unchanged.
        authApi.getAuthInfo()
                .io2main()
                .subscribe(Consumer { SpfDelight.INSTANCE.dispatch(OnAuth(it)) }, Consumer {})
    }
}
