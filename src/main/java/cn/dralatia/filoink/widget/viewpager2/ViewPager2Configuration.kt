/*
 * Sets up a ViewPager2 from a ViewPager2Configuration in three steps. bind pairs the pager with
 * the config, and onPageChange configures the page callback. initialize then installs a fragment
 * adapter built from the creators, applies the offscreen limit, registers the callback and moves
 * to the start page without animation.
 */
package cn.dralatia.filoink.widget.viewpager2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

/**
 * Fragment pages for a ViewPager2: one page per creator, opened at current, with offscreenLimit
 * pages kept on each side.
 */
class ViewPager2Configuration(
    val fragmentManager: FragmentManager,
    val lifecycle: Lifecycle,
    val creators: List<FragmentCreator<*>>,
    val current: Int,
    val offscreenLimit: Int
)

fun ViewPager2.bind(config: ViewPager2Configuration): ViewPager2Binder = ViewPager2Binder(this, config)

class ViewPager2Binder(private val pager: ViewPager2, private val config: ViewPager2Configuration) {

    private val callback = OnPageChangeCallbackImpl()

    fun onPageChange(block: OnPageChangeCallbackImpl.() -> Unit): ViewPager2Binder = apply { callback.block() }

    fun initialize() {
        pager.adapter = object : FragmentStateAdapter(config.fragmentManager, config.lifecycle) {
            override fun getItemCount() = config.creators.size

            override fun createFragment(position: Int): Fragment = config.creators[position].create()
        }
        // ViewPager2 takes only a positive limit or OFFSCREEN_PAGE_LIMIT_DEFAULT and throws
        // IllegalArgumentException for other values such as 0.
        pager.offscreenPageLimit = config.offscreenLimit
        pager.registerOnPageChangeCallback(callback)
        pager.setCurrentItem(config.current, false)
    }
}
