package cn.dralatia.filoink.account_module.profile

import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.filoink.account_module.AccountTest
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.profile.delegate.ProgressDelegate
import cn.dralatia.filoink.account_module.profile.delegate.UserInfoDelegate
import cn.dralatia.filoink.baselib.dto.ProfileResponse
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest : AccountTest() {

    @Test
    fun showsTheCachedProfileThenTheServersWithItsBalancesAndLeadsToAboutUs() {
        signedIn("13800000010")
        SpfDelight.INSTANCE.dispatch(OnProfile(ProfileResponse(username = "cached", eviUsed = 1, eviCount = 4)))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ProfileFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // The fetch has not answered yet: the rows come from the stored profile.
        val cached = of(fragment, ViewModel::class.java).getState().items
        assertEquals("cached", (cached[1] as UserInfoDelegate.State).userName)
        assertEquals("已用 1次/4次", (cached[2] as ProgressDelegate.State).info)

        val page = activity.findViewById<View>(android.R.id.content)
        until { "13800000010" in texts(page) }
        // After the fetch the usage row shows the new account's 0 of 20 in place of the cached 1
        // of 4.
        assertTrue(texts(page).containsAll(listOf("未认证", "存证余额", "已用 0次/20次", "取证余额", "个人资料", "关于我们")))

        val list = activity.findViewById<RecyclerView>(R.id.rcv_list)
        (0 until list.childCount).map(list::getChildAt).first { "关于我们" in texts(it) }.performClick()
        val about = open(next(activity))
        // Idling lets the about screen fill its texts before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(about).containsAll(listOf("关于我们", "FiloInk", "1.0.0", "平台用户使用协议", "隐私政策", "Copyright © FiloInk")))
    }

    @Test
    fun theNetworkDroppingRightAfterTheProfileLoadsLeavesNoErrorUnhandled() {
        signedIn("13800000011")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment()).commitNow()
        Thread.sleep(1000) // the profile's answer waits for the main looper, which then asks for the auth info
        // Shutting the server here makes the auth info request that follows fail.
        stop()
        settle()
        assertEquals(listOf<Any>(), unhandledErrors())
    }
}
