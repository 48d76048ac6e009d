/*
 * Drives the login screen through a failed and a successful login for an account made by signUp,
 * then checks that a later launch of the screen moves straight on.
 */
package cn.dralatia.filoink.account_module.login

import android.app.Activity
import android.view.View

import cn.dralatia.filoink.account_module.AccountTest
import cn.dralatia.filoink.account_module.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AccountTest() {

    @Test
    fun aWrongPasswordShowsTheServersMessageTheRightOneLogsInAndLaterSkipsTheScreen() {
        signUp("13800000020")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<View>(R.id.login)
        login.type(R.id.fli_phone, "13800000020")
        // With only the phone typed, the button must stay off; typing the password turns it on.
        assertFalse(button.isEnabled)
        login.type(R.id.fli_pwd, "abc124")
        assertTrue(button.isEnabled)
        login.tap(R.id.login)
        // The text is the message FiloServer gives with code 1003, and only the latest toast is
        // read.
        until { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertFalse(loggedIn())

        login.type(R.id.fli_pwd, "abc123")
        login.tap(R.id.login)
        assertEquals(Activity::class.java.name, next(login).component!!.className)
        assertTrue(loggedIn())

        // No field is typed here, so the hand-off can come only from the login kept from before.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(Activity::class.java.name, next(again).component!!.className)
    }
}
