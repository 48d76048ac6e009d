/*
 * Checks that home tiles answer with the auth dialog or the balance dialog, depending on the
 * server's check. It also checks that an observable subscribed through the fragment's execute
 * loses its observer when the fragment is removed. The Backend is built with quota = 0, so after
 * certify the content tile reports too little balance.
 */
package cn.dralatia.filoink.evis_module

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import cn.dralatia.filoink.evis_module.homepage.HomePageFragment
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HomePageTest {
    private val backend = Backend(quota = 0)

    @After
    fun stop() = backend.stop()

    /**
     * A depth-first search for a TextView showing the title; the tile is that view's parent.
     */
    private fun View.tile(title: String): View? = when {
        this is TextView && text == title -> parent as View
        this is ViewGroup -> children.firstNotNullOfOrNull { it.tile(title) }
        else -> null
    }

    /** Taps the tile and answers the text of the dialog that the server's check leads to. */
    private fun View.tap(title: String): String? {
        until { tile(title) != null }
        tile(title)!!.performClick()
        // The dialog is dismissed before its text is returned, so the next tap's dialog is the
        // latest one.
        return shown().run { dismiss(); window!!.decorView.text(R.id.tv_content) }
    }

    @Test
    fun aTileWhoseCheckFailsShowsTheAuthOrTheBalanceDialog() {
        val home = host(HomePageFragment()).requireView()
        assertEquals("为了保障存证、取证的有效性，请您先进行身份认证", home.tap("文件存证"))
        backend.certify()
        assertEquals("当前余额不足，请前往PC端充值", home.tap("内容存证"))
    }

    @Test
    fun whatTheFragmentSubscribedToThroughExecuteEndsWithIt() {
        val news = PublishSubject.create<String>()
        val home = host(HomePageFragment())
        // execute runs with the fragment as receiver; the empty handler exists only to make the
        // subscription.
        with(home) { news.execute { } }
        home.parentFragmentManager.beginTransaction().remove(home).commitNow()
        // commitNow removes the fragment at once, so hasObservers can be checked right after.
        assertFalse(news.hasObservers())
    }
}
