/*
 * Each helper opens the screen that the previous one started, through next and open, so a test
 * reads as a chain: the register or GetCodeActivity screen, then the code screen, then the
 * password screen. getCode picks the flow with the action extra and requests a code for the typed
 * phone or e-mail. enterCode types a code and confirms, and setPassword sets the password after a
 * refused mismatch.
 */
package cn.dralatia.filoink.account_module.verifyCode

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.dralatia.filoink.account_module.AccountTest
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.getCode.GetCodeActivity
import cn.dralatia.filoink.account_module.register.RegisterActivity
import cn.dralatia.filoink.baselib.spf.SpfDelight

import java.util.concurrent.TimeUnit

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Register, reset the password and bind an e-mail: each asks for a code, then takes it. */
@RunWith(RobolectricTestRunner::class)
class CodeVerifyTest : AccountTest(holdsTime = true) {

    /** Enters the code on the code screen that from opened; gives the code screen. */
    private fun enterCode(from: Activity, code: () -> String = ::code): Activity = open(next(from)).apply {
        // code is called only here, after the request went out. The default reads the code that
        // was sent, and a test passes a lambda to type another.
        type(R.id.fli_code, code())
        tap(R.id.btn_confirm)
    }

    private fun getCode(action: String, value: String) =
        Robolectric.buildActivity(GetCodeActivity::class.java, Intent().putExtra("action", action)).setup().get().apply {
            type(R.id.fli_content, value)
            tap(R.id.btn_get_code)
        }

    /** Sets the password twice on the screen from opened; passwords that differ are refused first. */
    private fun setPassword(from: Activity, password: String): Activity = open(next(from)).apply {
        type(R.id.pwd1, password)
        // Appending 0 always makes the second entry differ, e.g. abc123 against abc1230.
        type(R.id.pwd2, "${password}0")
        tap(R.id.btn_complete)
        // Read right after the tap without until, so the mismatch is refused on the screen with no
        // wait for the server.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast())
        time.advanceTimeBy(2, TimeUnit.SECONDS)
        type(R.id.pwd2, password)
        tap(R.id.btn_complete)
    }

    @Test
    fun registersANewPhoneWithTheCodeFromTheServer() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.type(R.id.fli_phone, "13800000030")
        val fetch = register.findViewById<View>(R.id.btn_fetch_code)
        assertFalse(fetch.isEnabled)
        // The fetch button stays disabled until the licence box of the baselib widget is ticked.
        register.tap(cn.dralatia.filoink.baselib.R.id.btn_check)
        assertTrue(fetch.isEnabled)
        fetch.performClick()

        val setPwd = setPassword(enterCode(register), "abc123")
        // A finished password set starts a screen whose component class is android.app.Activity
        // itself.
        assertEquals(Activity::class.java.name, next(setPwd).component!!.className)
        assertTrue(loggedIn())
        assertTrue(canLogIn("13800000030", "abc123"))
    }

    @Test
    fun resetsThePasswordWithTheCodeFromTheServerAfterAWrongOne() {
        signUp("13800000040")
        // A code other than the one sent draws the error toast, and the same code screen stays
        // open to take the right one.
        val verify = enterCode(getCode("@reset_pwd", "13800000040")) { "0000000" }
        until { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
        time.advanceTimeBy(2, TimeUnit.SECONDS)
        verify.type(R.id.fli_code, code())
        verify.tap(R.id.btn_confirm)

        val setPwd = setPassword(verify, "xyz789!")
        assertEquals(Activity::class.java.name, next(setPwd).component!!.className)
        assertTrue(loggedIn())
        assertTrue(canLogIn("13800000040", "xyz789!"))
        assertFalse(canLogIn("13800000040", "abc123"))
    }

    @Test
    fun bindsAnEmailWithTheCodeSentToIt() {
        signedIn("13800000050")
        val verify = enterCode(getCode("@bind_email", "me@example.com"))
        // Binding has no password step: the code screen closes itself, and the store's profile
        // then holds the e-mail.
        until { verify.isFinishing }
        assertEquals("me@example.com", SpfDelight.INSTANCE.state.profile.email)
    }
}
