/*
 * Builds the first-run guide screen. If the stored flag says no guide is needed, it goes straight
 * to the splash route; otherwise it binds a ViewPager2 with one item template and a page indicator
 * with a triangle template. Page contents and the current index come from the ViewModel state, and
 * two subscriptions push them into the pager and the indicator. Swipe progress on the pager is
 * forwarded to the indicator so both move together. A click on any page dispatches the guide
 * action before leaving for splash.
 */
package cn.dralatia.filoink.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.indicator.QuIndicator
import cn.dralatia.android.quuikit.indicator.IndicatorVO
import cn.dralatia.android.quuikit.indicator.buildin.Triangle
import cn.dralatia.android.quuikit.indicator.bind
import cn.dralatia.android.quuikit.indicator.update
import cn.dralatia.android.quuikit.indicator.onLeave as indicatorOnLeave
import cn.dralatia.android.quuikit.indicator.onEnter as indicatorOnEnter
import cn.dralatia.android.quuikit.indicator.setCurrentIndex
import cn.dralatia.android.quuikit.viewpager2.ItemVO
import cn.dralatia.android.quuikit.viewpager2.bind as bindPager
import cn.dralatia.android.quuikit.viewpager2.update as updatePager
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnGuide
import cn.dralatia.filoink.guide.delegate.Item

class ViewDelegate(
    private val activity: FragmentActivity
) : BaseDelegate<ViewDelegate.State, ViewModel>() {

    /**
     * Forward the pager's leave and enter progress for a page to the indicator under the same
     * index.
     */
    private val onLeave: (Int, position: Float, isSlide: Boolean) -> Unit = { index: Int, position: Float, isSlide: Boolean ->
        getView<QuIndicator>(R.id.indicator).indicatorOnLeave(index, position, isSlide)
    }
    private val onEnter: (Int, position: Float, isSlide: Boolean) -> Unit = { index: Int, position: Float, isSlide: Boolean ->
        getView<QuIndicator>(R.id.indicator).indicatorOnEnter(index, position, isSlide)
    }
    /**
     * Dispatches OnGuide to the preference store before navigating, whichever item was clicked.
     */
    private val onItemClick: (Item.State) -> Unit = {
        SpfDelight.INSTANCE.dispatch(OnGuide)
        toSplash()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_user_guide, parent, false)
    }

    override fun onViewCreated() {
         // The early return leaves the pager and indicator unbound when the guide is skipped.
         if (showGuide().not()) {
             toSplash()
             return
         }
        getView<ViewPager2>(R.id.pager)
            .bindPager()
                .setOnPageChangeListener {
                    // Qualified with this@ViewDelegate so the fields are passed as arguments to
                    // the listener builder's onLeave and onEnter calls of the same names.
                    onLeave(this@ViewDelegate.onLeave)
                    onEnter(this@ViewDelegate.onEnter)
                }
                .add(Item(onItemClick))
                .initialize()
        getView<QuIndicator>(R.id.indicator)
            .bind()
                .add(Triangle())
                .initialize()
    }

    override fun registerObserver() {
        of(activity, ViewModel::class.java).selectSubscribe(activity, State::pages) {
            getView<ViewPager2>(R.id.pager)
                .updatePager(it)
            // The indicator gets one entry per page; for example, three pages give three triangle
            // states.
            getView<QuIndicator>(R.id.indicator)
                .update(mapper(it))
        }
        of(activity, ViewModel::class.java).selectSubscribe(activity, State::current) {
            getView<QuIndicator>(R.id.indicator)
                .setCurrentIndex(it)
        }
    }

    private fun <E> mapper(list: List<E>): List<IndicatorVO> {
        // Page contents are ignored, and every entry uses the same triangle icon.
        return list.map { Triangle.State(R.mipmap.ic_triangle) }
    }

    private fun toSplash() {
        Router.getInstance()
            .build("splash")
            .go(activity)
        QuActivityManager.INSTANCE.finishActivity()
    }

    private fun showGuide(): Boolean {
        return SpfDelight.INSTANCE.state.config.showGuide
    }

    data class State(
        val pages: List<ItemVO> = emptyList(),
        val current: Int = 0
    ): IState

}
