/*
 * Registers the app's four top-level screens (guide, splash, blank and main) with the Router under
 * their path keys.
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.blank.BlankActivity
import cn.dralatia.filoink.guide.GuideActivity
import cn.dralatia.filoink.main.MainActivity
import cn.dralatia.filoink.splash.SplashActivity

class AppRouteTable : RouteTable {

    override fun register() {
        // main/guide and main are separate keys that open different activities, GuideActivity and
        // MainActivity.
        Router.getInstance().registerRoute("main/guide",
                                           GuideActivity::class.java)
        Router.getInstance().registerRoute("splash",
                                           SplashActivity::class.java)
        Router.getInstance().registerRoute("blank",
                                           BlankActivity::class.java)
        Router.getInstance().registerRoute("main",
                                           MainActivity::class.java)
    }
}
