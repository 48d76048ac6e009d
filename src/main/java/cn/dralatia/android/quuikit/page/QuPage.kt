package cn.dralatia.android.quuikit.page

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Holds a list of fragments and shows one of them at a time.
 */
class QuPage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal var fragments: List<Fragment> = emptyList()
    internal var fragmentManager: FragmentManager? = null

    /**
     * Shows the fragment at index and hides the others; an index out of range is ignored.
     */
    fun setCurrent(index: Int) {
        val manager = fragmentManager ?: return
        if (index !in fragments.indices) return
        manager.beginTransaction().apply {
            fragments.forEachIndexed { i, fragment -> if (i == index) show(fragment) else hide(fragment) }
        }.commitNowAllowingStateLoss()
    }
}

fun QuPage.bind(fragments: List<Fragment>, fragmentManager: FragmentManager): PageBinder =
    PageBinder(this, fragments, fragmentManager)

class PageBinder(
    private val page: QuPage,
    private val fragments: List<Fragment>,
    private val fragmentManager: FragmentManager
) {
    /**
     * Adds every fragment into the page, all but the first hidden.
     */
    fun initialize() {
        page.fragments = fragments
        page.fragmentManager = fragmentManager
        fragmentManager.beginTransaction().apply {
            fragments.forEachIndexed { i, fragment ->
                add(page.id, fragment)
                if (i != 0) hide(fragment)
            }
        }.commitNowAllowingStateLoss()
    }
}
