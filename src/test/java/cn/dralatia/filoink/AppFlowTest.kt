package cn.dralatia.filoink

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.dralatia.android.qurouter.AppRouteTable
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.account_module.AccountTest
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnGuide
import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.guide.GuideActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.splash.PERMISSIONS
import cn.dralatia.filoink.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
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

@RunWith(RobolectricTestRunner::class)
class AppFlowTest : AccountTest() {

    private val app = RuntimeEnvironment.getApplication()

    // AccountTest stands a plain screen in for "main"; here it is the app's own
    @Before
    fun appRoutes() = AppRouteTable().register()

    @Test
    fun aNewUserGoesFromTheGuideThroughSplashAndLoginToMain() {
        signUp("13800000101")
        // Grants the splash package's PERMISSIONS list up front, so the flow runs as it would for
        // a user who answered yes.
        shadowOf(app).grantPermissions(*PERMISSIONS.toTypedArray())
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager2>(R.id.pager)
        // Jumps to the third guide page without animation. ViewPager2 lays out its pages in an
        // inner RecyclerView, so the test waits for that holder to exist before clicking its
        // confirm button.
        pager.setCurrentItem(2, false)
        until { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2) != null }
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
            .findViewById<View>(R.id.btn_confirm).performClick()
        val splash = open(next(guide))
        assertTrue(guide.isFinishing)
        val login = open(next(splash))
        assertTrue(splash.isFinishing)
        login.type(R.id.fli_phone, "13800000101")
        login.type(R.id.fli_pwd, "abc123")
        login.tap(R.id.login)
        assertEquals(MainActivity::class.java, open(next(login)).javaClass)
        // Finishing the guide must also clear showGuide in the stored config.
        assertFalse(SpfDelight.INSTANCE.state.config.showGuide)
    }

    @Test
    fun theGuideIsSkippedTheSecondTime() {
        // OnGuide marks the guide as seen before the store is rebuilt from disk.
        SpfDelight.INSTANCE.dispatch(OnGuide)
        SpfDelight.INSTANCE = SpfDelight(app) // the next start reads the stored state
        // as on a device, a screen that finishes in onCreate is not started
        val guide = Robolectric.buildActivity(GuideActivity::class.java).create().get()
        // The guide forwards straight to SplashActivity and finishes itself.
        assertEquals(SplashActivity::class.java.name, next(guide).component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theTabsSwitchAndPageNumSelectsOne() {
        signedIn("13800000102")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val navi = main.findViewById<BottomNavigationView>(R.id.bottom_navi)
        // Gives the visibility of the three tab fragments in fragment manager order, so [true,
        // false, false] means the first tab shows.
        fun shown() = main.supportFragmentManager.fragments.map { it.isVisible }
        assertEquals(listOf(true, false, false), shown())
        main.findViewById<View>(R.id.navi_evidences).performClick()
        assertEquals(listOf(false, true, false), shown())

        // With CLEAR_TOP and SINGLE_TOP the route's intent targets the running MainActivity.
        // controller.newIntent replays it as a new intent, and pageNum 2 must show the third tab
        // and select the profile item.
        Router.getInstance().build("main").with("pageNum", 2)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP).go(main)
        controller.newIntent(next(main))
        assertEquals(listOf(false, false, true), shown())
        assertEquals(R.id.navi_profile, navi.selectedItemId)
    }

    @Test
    fun anUnregisteredRouteShowsThePlaceholder() {
        // No screen is registered for auth/bankCard, so the router falls back to BlankActivity and
        // still carries the id extra.
        Router.getInstance().build("auth/bankCard").with("id", "1").go(app)
        val intent = shadowOf(app).nextStartedActivity
        val blank = open(intent)
        assertEquals(BlankActivity::class.java, blank.javaClass)
        assertEquals("1", intent.getStringExtra("id"))
        // The placeholder text is checked exactly, and the back button in the app bar must finish
        // the screen.
        assertEquals("功能开发中，敬请期待", blank.findViewById<TextView>(R.id.tv_content).text)
        blank.findViewById<View>(R.id.fl_app_bar_back).performClick()
        assertTrue(blank.isFinishing)
    }
}
