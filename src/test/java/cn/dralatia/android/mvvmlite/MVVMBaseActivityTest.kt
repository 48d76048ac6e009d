/*
 * Checks the MVVMBaseActivity template: setup calls its three hooks once each in the order
 * initComponents, initState, observeVM, and a Disposable passed to disposeOnClear is disposed once
 * the activity is destroyed.
 */
package cn.dralatia.android.mvvmlite

import android.os.Bundle
import android.view.View

import io.reactivex.disposables.Disposables

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MVVMBaseActivityTest {

    class TemplateActivity : MVVMBaseActivity() {
        val calls = mutableListOf<String>()
        val subscription = Disposables.empty()
        override fun provideLayoutId() = android.R.layout.simple_list_item_1
        /**
         * Records whether text1 from simple_list_item_1 is found, which shows that the layout from
         * provideLayoutId is already set.
         */
        override fun initComponents(savedInstanceState: Bundle?) { calls += "initComponents ${findViewById<View>(android.R.id.text1) != null}" }
        override fun initState(savedInstanceState: Bundle?) { calls += "initState" }
        override fun observeVM(savedInstanceState: Bundle?) {
            calls += "observeVM"
            disposeOnClear(subscription)
        }
    }

    @Test
    fun theTemplateRunsInOrderAndSubscriptionsEndWithTheActivity() {
        val controller = Robolectric.buildActivity(TemplateActivity::class.java).setup()
        val activity = controller.get()

        controller.destroy()

        assertEquals(listOf("initComponents true", "initState", "observeVM"), activity.calls)
        assertTrue(activity.subscription.isDisposed)
    }
}
