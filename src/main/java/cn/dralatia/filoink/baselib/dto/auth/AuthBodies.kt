/*
 * Holds the bodies of real-name authentication: the company and person status answers, the face
 * check url and its request, and bank branch search by keyword. It also holds the company's
 * submitted details and the amount that confirms the transfer. The status and search types give
 * every field a default, so they can be built with no arguments.
 */
package cn.dralatia.filoink.baselib.dto.auth

/**
 * verifyAmountLastTime is when the last transfer was paid, in milliseconds.
 */
data class AuthOrgVo(
    val status: Int = 0,
    val bankSubbranchName: String? = null,
    val bankCardNo: String? = null,
    val verifyAmountLastTime: Long? = null
)

data class PersonInfoVO(val status: Int = 0)

data class AuthFaceDetectUrl(val authUrl: String)

data class AuthVerifyReq(val redirectUrl: String, val idNo: String, val name: String, val type: Int)

data class BankSearchBody(val keyWord: String)

data class BankSearchItem(
    val bank: String? = null,
    val city: String? = null,
    val cnapsCode: String? = null,
    val province: String? = null,
    val subbranch: String? = null
)

data class BankSearchList(val list: List<BankSearchItem>? = null)

data class OrgInfoResponse(
    val orgName: String?,
    val orgNumber: String?,
    val subbranchName: String?,
    val bankName: String?,
    val bankCity: String?,
    val bankProvince: String?,
    val cnapsCode: Long?,
    val cardNo: String?,
    val orgLegalName: String?,
    val orgLegalNationality: Int?
)

data class VerifyAmountBody(val amount: Double)
