package cn.dralatia.filoink.account_module.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.filoink.account_module.AccountTest
import cn.dralatia.filoink.account_module.AuthInfoInterceptor
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.auth.authResult.AuthResultActivity
import cn.dralatia.filoink.account_module.auth.authResult.orgAuthFail.OrgAuthFailActivity
import cn.dralatia.filoink.account_module.auth.bankNamePicker.BankPickerActivity
import cn.dralatia.filoink.account_module.auth.company.submit.SubmitCompanyInfoActivity
import cn.dralatia.filoink.account_module.auth.company.verify.OrgVerifyAmountActivity
import cn.dralatia.filoink.account_module.auth.component.Input
import cn.dralatia.filoink.account_module.auth.component.Selector
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceAuthResultActivity
import cn.dralatia.filoink.account_module.auth.faceDetect.FaceDetectActivity
import cn.dralatia.filoink.account_module.auth.selectLocation.LegalNationalityActivity
import cn.dralatia.filoink.account_module.auth.startAuth.StartAuthActivity
import cn.dralatia.filoink.account_module.profile.ProfileFragment
import cn.dralatia.filoink.account_module.userCentre.UserCentreActivity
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
import cn.dralatia.filoink.common.BaseActivity

import io.reactivex.Single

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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthTest : AccountTest() {

    /**
     * This is a getter, so each use asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Grants CAMERA before each test, so screens that check the permission find it granted.
     */
    @Before
    fun camera() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    /**
     * Runs the main looper until the text appears among the page's texts, failing at
     * AccountTest.until's ten-second deadline.
     */
    private fun shows(page: Activity, text: String) = until { text in texts(page) }

    private val auth get() = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /** The face page's address for a person (type 1) or a company's operator (2), through the service. */
    private fun faceUrl(idNo: String, type: Int = 1) = auth.verifyPerson(AuthVerifyReq("", idNo, "张三", type)).handle().blockingFirst().authUrl

    /** From start auth: name and ID number, then the face page, opened as the user would; gives the face screen. */
    private fun faceCheck(start: Activity, choice: Int, idNo: String): Activity {
        start.tap(choice)
        val personal = open(next(start))
        personal.findViewById<Input>(R.id.name).getEditText().setText("张三")
        personal.findViewById<Input>(R.id.idcard_num).getEditText().setText(idNo)
        personal.findViewById<FLAppBar>(R.id.app_bar).submitView.performClick()
        // Reading the face page's URL stands in for the user going through it; the face screen is
        // returned so the caller can follow it to its result.
        return open(next(personal)).also { URL(it.intent.getStringExtra(FaceDetectActivity.ARG_AUTH_URL)).readText() }
    }

    /** The user centre of phone, once it holds the server's auth status, after a tap on its 实名认证 row. */
    private fun authRowOfTheUserCentre(phone: String, status: Int): Activity {
        val centre = Robolectric.buildActivity(UserCentreActivity::class.java).setup().get()
        // The row is tapped only once both the phone and the expected stored status are in,
        // because the screen it opens depends on that status.
        until { phone in texts(centre) && SpfDelight.INSTANCE.state.authState.status == status }
        val rows = centre.findViewById<RecyclerView>(R.id.rcv_list)
        (0 until rows.childCount).map(rows::getChildAt).first { "实名认证" in texts(it) }.performClick()
        return centre
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun aPersonStartsAtTheUserCentrePassesTheFaceCheckAndTheProfileShowsIt() {
        signedIn("13800000021")
        val centre = authRowOfTheUserCentre("13800000021", 0)
        // With status 0 the row leads to StartAuthActivity, and the person button with the passing
        // ID ends in a successful result.
        val face = faceCheck(open(next(centre)) as StartAuthActivity, R.id.btn_person, ID)
        shows(open(next(face)) as AuthResultActivity, "认证成功")

        // ProfileFragment is hosted in a bare FragmentActivity to check that the profile now shows
        // personal auth.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment()).commitNow()
        shows(host, "个人认证")
    }

    @Test
    fun theErrorHandlersButtonStartsAuthAndAFailedFaceCheckReturnsThere() {
        signedIn("13800000022")
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // A result with code 1010 goes through handle into displayError, which must show a
        // QuDialogFragment whose positive button starts auth.
        Single.just(FLResult(1010, "", Any())).handle().subscribe({}, host::displayError)
        until { host.supportFragmentManager.fragments.isNotEmpty() }
        (host.supportFragmentManager.fragments.last() as QuDialogFragment).requireDialog()
            .findViewById<View>(cn.dralatia.android.quuikit.R.id.btn_positive).performClick()
        val start = open(next(host)) as StartAuthActivity
        // The failing ID leads to FaceAuthResultActivity, whose next button finishes only that
        // page and leaves the start screen underneath.
        val failed = open(next(faceCheck(start, R.id.btn_person, "110105194912310021"))) as FaceAuthResultActivity
        failed.tap(R.id.nextBtn)
        assertTrue(failed.isFinishing)
        assertFalse(start.isFinishing)
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun afterAFailedCheckTheUserCentresAuthRowLeadsBackToStartAuthAndANewCheckPasses() {
        signedIn("13800000026")
        // Reading the failing ID's face URL sets the server's status to failed before the user
        // centre loads, so the test waits for status 3.
        URL(faceUrl("110105194912310021")).readText()
        val centre = authRowOfTheUserCentre("13800000026", 3)
        // The row starts two screens: this first next gives the fail page, and the second gives
        // the StartAuthActivity started before it.
        val failed = next(centre)
        val start = open(next(centre)) as StartAuthActivity // started first, beneath the fail page
        val failPage = open(failed) as FaceAuthResultActivity
        failPage.tap(R.id.nextBtn)
        assertTrue(failPage.isFinishing && !start.isFinishing)
        shows(open(next(faceCheck(start, R.id.btn_person, ID))) as AuthResultActivity, "认证成功")
    }

    @Test
    fun aCompanySubmitsItsFormThenAWrongAmountShowsTheServersMessageAndTheRightOnePasses() {
        signedIn("13800000023")
        // On the company path the face check uses the company button, and the company form comes
        // next.
        val face = faceCheck(Robolectric.buildActivity(StartAuthActivity::class.java).setup().get(), R.id.btn_company, ID)
        val form = open(next(face)) as SubmitCompanyInfoActivity
        val rows = form.findViewById<RecyclerView>(R.id.recycler)
        // The form's seven rows must all be laid out: rows 0, 1, 3 and 5 are inputs, row 2 opens
        // the bank picker and row 6 is a Selector.
        until { rows.childCount == 7 }
        val row = { i: Int -> rows.getChildAt(i) }
        listOf(0 to "某某科技有限公司", 1 to "91330100MA27XXXX1A", 3 to "6222020000000001", 5 to "王五").forEach { (i, text) ->
            (row(i) as Input).getEditText().setText(text)
        }
        row(2).performClick()
        val banks = open(next(form)) as BankPickerActivity
        banks.findViewById<Input>(R.id.search).getEditText().setText("招商银行 杭州")
        val found = banks.findViewById<RecyclerView>(R.id.recycler)
        until { found.childCount > 0 }
        found.getChildAt(0).performClick()
        // Robolectric does not carry a result from one built activity to another, so the picker's
        // result intent is passed to the form by hand.
        shadowOf(form).receiveResult(banks.intent, Activity.RESULT_OK, shadowOf(banks).resultIntent)
        (row(6) as Selector).performClick()
        val nationalities = open(next(form)) as LegalNationalityActivity
        nationalities.findViewById<android.view.ViewGroup>(R.id.list).getChildAt(2).performClick()
        shadowOf(form).receiveResult(nationalities.intent, Activity.RESULT_OK, shadowOf(nationalities).resultIntent)
        // The chosen branch and the third nationality entry must both be shown in their rows
        // before submitting.
        until { listOf(row(2), row(6)).map { it.findViewById<TextView>(R.id.tvContent).text } == listOf("招商银行杭州分行营业部", "中国香港") }
        form.findViewById<FLAppBar>(R.id.app_bar).submitView.performClick()

        val verify = open(next(form)) as OrgVerifyAmountActivity
        val amount = verify.findViewById<TextView>(R.id.et_amount)
        val submit = verify.findViewById<FLAppBar>(R.id.app_bar).submitView
        // A wrong amount comes first, and the server's message with the remaining tries must come
        // back as a toast.
        amount.text = "00"
        submit.performClick()
        until { ShadowToast.getTextOfLatestToast() == "金额不正确，还可尝试 2 次" }
        Thread.sleep(2000)
        // The right amount comes from the server's bank transfer log line: "0.37 yuan" gives the
        // two digits "37".
        amount.text = Regex("0\\.(\\d\\d) yuan").find(log.last { "bank transfer" in it })!!.groupValues[1]
        submit.performClick()
        shows(open(next(verify)) as AuthResultActivity, "认证成功")
    }

    @Test
    fun clearingTheBankSearchRightAfterTypingLeavesTheListEmpty() {
        // Typing and then clearing at once must not let a late search answer fill the list; settle
        // waits those answers out before the count.
        val banks = Robolectric.buildActivity(BankPickerActivity::class.java).setup().get()
        val search = banks.findViewById<Input>(R.id.search).getEditText()
        search.setText("招商银行 杭州")
        search.setText("")
        settle()
        assertEquals(0, banks.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    @Test
    fun theNetworkDroppingWhileTheFacePageWaitsLeavesNoErrorUnhandled() {
        signedIn("13800000027")
        // The face screen starts with a real face URL and is left waiting, and AccountTest's stop
        // is called early to shut the server.
        Robolectric.buildActivity(FaceDetectActivity::class.java, Intent().putExtra(FaceDetectActivity.ARG_AUTH_URL, faceUrl(ID))).setup()
        stop()
        Thread.sleep(1000) // the next poll
        settle()
        // A failed poll must reach an error consumer rather than the global handler that logs
        // under BaseApp.
        assertEquals(listOf<Any>(), unhandledErrors())
    }

    @Test
    fun theResultPageShowsEachStatus() {
        signedIn("13800000024")
        // A fresh result screen each time, so each one reads the status as it stands then.
        val result = { Robolectric.buildActivity(AuthResultActivity::class.java).setup().get() }
        // The order is unauthenticated, then in progress once a face URL is requested, then failed
        // after the failing ID's page is read, then succeeded after the passing one.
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
        // The company form is sent straight to the service, and three amounts of 0.0 then use up
        // the tries.
        auth.verifyOrg(hashMapOf("orgName" to "某某科技有限公司", "orgNumber" to "91330100MA27XXXX1A", "cardNo" to "6222020000000001",
            "subbranchName" to "招商银行杭州分行营业部", "cnapsCode" to 308331000001L, "orgLegalName" to "王五", "orgLegalNationality" to 1)
        ).handle().blockingFirst()
        repeat(3) { auth.verifyAmount(VerifyAmountBody(0.0)).blockingFirst() }
        val failed = Robolectric.buildActivity(OrgAuthFailActivity::class.java).setup().get()
        // The confirm button reopens the form. It must come back filled with the submitted values,
        // with nationality 1 showing as 中国香港 and the submit button enabled.
        failed.tap(R.id.btn_confirm)
        val form = open(next(failed)) as SubmitCompanyInfoActivity
        shows(form, "某某科技有限公司")
        assertTrue(texts(form).containsAll(listOf("招商银行杭州分行营业部", "6222020000000001", "王五", "中国香港")))
        assertTrue(form.findViewById<FLAppBar>(R.id.app_bar).submitView.isEnabled)
    }

    @Test
    fun theAuthResultRequestGoesToTheScreenThatFitsTheStoredStatus() {
        // A status above 10 marks a company record. For example, 14 stores an AuthOrgVo with type
        // 2, and routing account/authResult through AuthInfoInterceptor must then start
        // OrgVerifyAmountActivity.
        mapOf(0 to StartAuthActivity::class.java, 1 to StartAuthActivity::class.java, 2 to AuthResultActivity::class.java,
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
        /**
         * The ID number that passes the face check in these tests.
         */
        const val ID = "11010519491231002X"
    }
}
