/*
 * Drives the user-centre screens under Robolectric against the server that AccountTest's helpers
 * reach, moving the clock on by hand through time where a step waits. userCentre signs a phone in,
 * builds the screen and waits for that phone to show, so each test starts from a loaded profile.
 * row then finds a list row by its title, and screens started along the way are read through next
 * and open.
 */
package cn.dralatia.filoink.account_module.userCentre

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.filoink.account_module.AccountTest
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.login.LoginActivity
import cn.dralatia.filoink.account_module.modifyPwd.ModifyPwdActivity
import cn.dralatia.filoink.account_module.upgradeUsername.UpgradeUsernameActivity
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.spf.SpfDelight

import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit

import javax.imageio.ImageIO

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * row only searches the children rcv_list has attached, so a tall 1000dp screen matters for
 * reaching rows lower in the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class UserCentreTest : AccountTest(holdsTime = true) {

    /** The user centre of a new user, once it shows the server's profile. */
    private fun userCentre(phone: String): UserCentreActivity {
        // Sign-in comes first because setup runs the activity's creation and resume at once.
        signedIn(phone)
        // The phone number appearing in the screen's texts shows that the profile answer has
        // arrived.
        return Robolectric.buildActivity(UserCentreActivity::class.java).setup().get().also { until { phone in texts(it) } }
    }

    private fun Activity.row(title: String): View {
        val list = findViewById<RecyclerView>(R.id.rcv_list)
        // first throws NoSuchElementException when no attached row has the title among its texts.
        return (0 until list.childCount).map(list::getChildAt).first { title in texts(it) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun changesTheUsernameAndTheAvatarPickedFromTheGallery() {
        val centre = userCentre("13800000060")
        centre.tap(R.id.btn_edit_user_name)
        val rename = open(next(centre)) as UpgradeUsernameActivity
        rename.type(R.id.fli_username, "小明")
        rename.findViewById<FLAppBar>(R.id.app_bar).submitView.performClick()
        // Waits for both the rename screen closing and the new name showing back on the centre.
        until { rename.isFinishing && "小明" in texts(centre) }

        centre.tap(R.id.iv_avatar)
        until { centre.supportFragmentManager.fragments.any { it is QuDialogFragment } }
        val sheet = centre.supportFragmentManager.fragments.filterIsInstance<QuDialogFragment>().single()
        // Child 1 is the sheet's second row, the one whose tap starts the activity for result read
        // next.
        sheet.requireDialog().findViewById<ViewGroup>(R.id.rcv_list).getChildAt(1).performClick()
        // 40×30 is wider than tall, so a centred square crop is 30 pixels wide, which the last
        // check waits for.
        val picture = File(centre.filesDir, "picked.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        val gallery = shadowOf(centre).nextStartedActivityForResult.intent
        // Answers the started request with RESULT_OK and the file's URI, as a picker would.
        shadowOf(centre).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The stored avatar path ends in .jpg even though a PNG was picked.
        until { SpfDelight.INSTANCE.state.profile.avatar.endsWith(".jpg") }
        // the avatar shows the uploaded picture, cropped to its centred square
        until { (centre.findViewById<ImageView>(R.id.iv_avatar).drawable as? BitmapDrawable)?.bitmap?.width == 30 }
    }

    private fun centreCache() = File(RuntimeEnvironment.getApplication().cacheDir, "qu_image")

    @Test
    fun clearsTheImageCacheThenLogsOutToLogin() {
        // Written before the centre opens, with mkdirs since the folder may not exist yet, so the
        // row's first figure covers 2048 bytes.
        File(centreCache(), "a.png").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2048))
        val centre = userCentre("13800000070")
        // The expected text comes from the same Formatter and context, so unit and locale match
        // whatever the row shows.
        assertTrue(Formatter.formatFileSize(centre, 2048) in texts(centre.row("清除缓存")))
        centre.row("清除缓存").performClick()
        until { Formatter.formatFileSize(centre, 0) in texts(centre.row("清除缓存")) }
        // listFiles gives null if the folder itself is gone, which counts as empty here.
        assertEquals(0, centreCache().listFiles()?.size ?: 0)

        centre.row("退出登录").performClick()
        // The login screen is read only after the clock moves 3 s, so a delayed step of logout has
        // had time to run.
        time.advanceTimeBy(3, TimeUnit.SECONDS)
        assertEquals(LoginActivity::class.java.name, next(centre).component!!.className)
        assertFalse(loggedIn())
    }

    @Test
    fun opensWhileTheServerIsDownWithNoErrorLeftUnhandled() {
        signedIn("13800000090")
        stop()
        Robolectric.buildActivity(UserCentreActivity::class.java).setup()
        settle()
        // settle lets pending work end first; the errors AccountTest collected must then be none.
        assertEquals(listOf<Any>(), unhandledErrors())
    }

    @Test
    fun modifiesThePasswordWhenItIsComplexEnoughThenLogsOutToLogin() {
        signedIn("13800000080")
        val modify = Robolectric.buildActivity(ModifyPwdActivity::class.java).setup().get()
        modify.type(R.id.pwd1, "abc123")
        modify.type(R.id.pwd2, "abcdef")
        modify.tap(R.id.btn_complete)
        // abcdef has letters only and draws the complexity toast.
        until { ShadowToast.getTextOfLatestToast() == "密码不满足复杂度需求" }

        time.advanceTimeBy(2, TimeUnit.SECONDS)
        modify.type(R.id.pwd2, "abc456")
        modify.tap(R.id.btn_complete)
        // abc123 and abc456 differ, yet the change goes through and abc456 logs in, so pwd1 is not
        // a repeat of pwd2. Unlike logout, the login screen is started here with no wait.
        assertEquals(LoginActivity::class.java.name, next(modify).component!!.className)
        assertFalse(loggedIn())
        assertTrue(canLogIn("13800000080", "abc456"))
    }
}
