package cn.dralatia.filoink.account_module.auth

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.AccountTest
import cn.dralatia.filoink.account_module.AuthInfoInterceptor
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.authResult.AuthResultActivity
import cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail.OrgAuthFailActivity
import cn.dralatia.filoink.account_module.auth.bankNamePicker.BankPickerActivity
import cn.dralatia.filoink.account_module.auth.company.submit.SubmitCompanyInfoActivity
import cn.dralatia.filoink.account_module.auth.company.verify.OrgVerifyAmountActivity
import cn.dralatia.filoink.account_module.auth.complete.AuthCompleteActivity
import cn.dralatia.filoink.account_module.auth.component.Input
import cn.dralatia.filoink.account_module.auth.component.Selector
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceAuthResultActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceDetectActivity
import cn.dralatia.filoink.account_module.auth.personal.SubmitPersonalInfoActivity
import cn.dralatia.filoink.account_module.auth.selectLocation.LegalNationalityActivity
import cn.dralatia.filoink.account_module.auth.startAuth.StartAuthActivity
import cn.dralatia.filoink.account_module.profile.ProfileFragment
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.auth.AuthOrgVo
import cn.dralatia.filoink.baselib.dto.auth.AuthVerifyReq
import cn.dralatia.filoink.baselib.dto.auth.PersonInfoVO
import cn.dralatia.filoink.baselib.dto.auth.VerifyAmountBody
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth

import java.net.URL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthTest : AccountTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun routes() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        mapOf("account/auth" to StartAuthActivity::class.java, "account/personal" to SubmitPersonalInfoActivity::class.java,
        "auth/faceDetect" to FaceDetectActivity::class.java, "/auth/faceAuthFail" to FaceAuthResultActivity::class.java,
        "account/authResult" to AuthResultActivity::class.java, "account/company" to SubmitCompanyInfoActivity::class.java,
        "auth/backNamePicker" to BankPickerActivity::class.java, "auth/legalNationality" to LegalNationalityActivity::class.java,
        "auth/orgVerifyAmount" to OrgVerifyAmountActivity::class.java, "auth/orgAuthFail" to OrgAuthFailActivity::class.java,
        "account/authComplete" to AuthCompleteActivity::class.java).forEach(Router.getInstance()::registerRoute)
    }

    /** Opens the screen the app started last, once it has. */
    private fun next(): Activity {
        var started: android.content.Intent? = null
        until { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        val screen = Class.forName(started!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(screen, started).setup().get()
    }

    private fun shows(page: Activity, text: String) = until { text in texts(page.window.decorView) }

    private val auth get() = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /** The face page's address for a person (type 1) or a company's operator (2), through the service. */
    private fun faceUrl(idNo: String, type: Int = 1) = auth.verifyPerson(AuthVerifyReq("", idNo, "张三", type)).handle().blockingFirst().authUrl

    /** Start auth, name and ID number, then the face page opened as the user would; gives the start screen. */
    private fun faceCheck(choice: Int, idNo: String): Activity {
        val start = Robolectric.buildActivity(StartAuthActivity::class.java).setup().get()
        start.findViewById<View>(choice).performClick()
        val personal = next()
        personal.findViewById<Input>(R.id.name).getEditText().setText("张三")
        personal.findViewById<Input>(R.id.idcard_num).getEditText().setText(idNo)
        personal.findViewById<FLAppBar>(R.id.app_bar).submitView.performClick()
        URL(next().intent.getStringExtra(FaceDetectActivity.ARG_AUTH_URL)).readText()
        return start
    }

    @Test
    fun aPersonPassesTheFaceCheckAndTheProfileShowsIt() {
        signedIn("13800000021")
        faceCheck(R.id.btn_person, ID)
        shows(next() as AuthResultActivity, "认证成功")

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment()).commitNow()
        shows(host, "个人认证")
    }

    @Test
    fun aFailedFaceCheckReturnsToStartAuth() {
        signedIn("13800000022")
        val start = faceCheck(R.id.btn_person, "110105194912310021")
        val failed = next() as FaceAuthResultActivity
        failed.findViewById<View>(R.id.nextBtn).performClick()
        assertTrue(failed.isFinishing)
        assertFalse(start.isFinishing)
    }

    @Test
    fun aCompanySubmitsItsFormThenAWrongAmountShowsTheServersMessageAndTheRightOnePasses() {
        signedIn("13800000023")
        faceCheck(R.id.btn_company, ID)
        val form = next() as SubmitCompanyInfoActivity
        val rows = form.findViewById<RecyclerView>(R.id.recycler)
        until { rows.childCount == 7 }
        val row = { i: Int -> rows.getChildAt(i) }
        listOf(0 to "某某科技有限公司", 1 to "91330100MA27XXXX1A", 3 to "6222020000000001", 5 to "王五").forEach { (i, text) ->
            (row(i) as Input).getEditText().setText(text)
        }
        row(2).performClick()
        val banks = next() as BankPickerActivity
        banks.findViewById<Input>(R.id.search).getEditText().setText("招商银行 杭州")
        val found = banks.findViewById<RecyclerView>(R.id.recycler)
        until { found.childCount > 0 }
        found.getChildAt(0).performClick()
        shadowOf(form).receiveResult(banks.intent, Activity.RESULT_OK, shadowOf(banks).resultIntent)
        (row(6) as Selector).performClick()
        val nationalities = next() as LegalNationalityActivity
        nationalities.findViewById<android.view.ViewGroup>(R.id.list).getChildAt(2).performClick()
        shadowOf(form).receiveResult(nationalities.intent, Activity.RESULT_OK, shadowOf(nationalities).resultIntent)
        until { listOf(row(2), row(6)).map { it.findViewById<TextView>(R.id.tvContent).text } == listOf("招商银行杭州分行营业部", "中国香港") }
        form.findViewById<FLAppBar>(R.id.app_bar).submitView.performClick()

        val verify = next() as OrgVerifyAmountActivity
        val amount = verify.findViewById<TextView>(R.id.et_amount)
        val submit = verify.findViewById<FLAppBar>(R.id.app_bar).submitView
        amount.text = "00"
        submit.performClick()
        until { ShadowToast.getTextOfLatestToast() == "金额不正确，还可尝试 2 次" }
        Thread.sleep(2000)
        amount.text = Regex("0\\.(\\d\\d) yuan").find(log.last { "bank transfer" in it })!!.groupValues[1]
        submit.performClick()
        shows(next() as AuthResultActivity, "认证成功")
    }

    @Test
    fun theResultPageShowsEachStatus() {
        signedIn("13800000024")
        val result = { Robolectric.buildActivity(AuthResultActivity::class.java).setup().get() }
        shows(result(), "未认证")
        val url = faceUrl("110105194912310021")
        shows(result(), "认证中")
        URL(url).readText()
        shows(result(), "认证失败")
        URL(faceUrl(ID)).readText()
        shows(result(), "认证成功")
    }

    @Test
    fun aCompanyThatFailedTheAmountCheckEditsItsSubmittedFormAgain() {
        signedIn("13800000025")
        URL(faceUrl(ID, 2)).readText()
        auth.verifyOrg(hashMapOf("orgName" to "某某科技有限公司", "orgNumber" to "91330100MA27XXXX1A", "cardNo" to "6222020000000001",
            "subbranchName" to "招商银行杭州分行营业部", "cnapsCode" to 308331000001L, "orgLegalName" to "王五", "orgLegalNationality" to 1)
        ).handle().blockingFirst()
        repeat(3) { auth.verifyAmount(VerifyAmountBody(0.0)).blockingFirst() }
        val failed = Robolectric.buildActivity(OrgAuthFailActivity::class.java).setup().get()
        failed.findViewById<View>(R.id.btn_confirm).performClick()
        val form = next() as SubmitCompanyInfoActivity
        shows(form, "某某科技有限公司")
        assertTrue(texts(form.window.decorView).containsAll(listOf("招商银行杭州分行营业部", "6222020000000001", "王五", "中国香港")))
        assertTrue(form.findViewById<FLAppBar>(R.id.app_bar).submitView.isEnabled)
    }

    @Test
    fun theAuthResultRequestGoesToTheScreenThatFitsTheStoredStatus() {
        mapOf(0 to StartAuthActivity::class.java, 1 to AuthCompleteActivity::class.java, 2 to AuthResultActivity::class.java,
            3 to FaceAuthResultActivity::class.java, 12 to SubmitCompanyInfoActivity::class.java,
            14 to OrgVerifyAmountActivity::class.java, 15 to AuthResultActivity::class.java, 16 to OrgAuthFailActivity::class.java
        ).forEach { (status, screen) ->
            val company = status > 10
            SpfDelight.INSTANCE.dispatch(OnAuth(FLResult(0, "", AuthInfoResp(AuthOrgVo(status).takeIf { company },
                PersonInfoVO(status).takeUnless { company }, if (company) 2 else 1))))
            Router.getInstance().build("account/authResult").addInterceptor(AuthInfoInterceptor()).go(app)
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    private companion object {
        const val ID = "11010519491231002X"
    }
}
