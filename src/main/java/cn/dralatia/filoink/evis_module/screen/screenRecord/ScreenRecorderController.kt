/*
 * Adds the recording overlay to the push view: a back icon, three step hints and one start/stop
 * button. Taps on the button move capture and push through the shared controller, whose state code
 * decides what a tap does. Pushing begins in onBindHolder once capture reports success. The
 * button's selected look follows isPushing on every bind. Stopping, from a tap or a confirmed
 * exit, posts a delayed refresh event for the Screen category. The tap path also shows a shared
 * progress dialog and, after a handler delay, opens the completion route.
 */
package cn.dralatia.filoink.evis_module.screen.screenRecord

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.IDLE
import cn.dralatia.android.livepusher_sdk.core.PusherHolder
import cn.dralatia.android.livepusher_sdk.core.SCREEN_CAPTURE_FAILED
import cn.dralatia.android.livepusher_sdk.core.SCREEN_CAPTURE_SUCCEED
import cn.dralatia.android.livepusher_sdk.delegate.AbsDelegate
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.category.EvidenceListRefreshEvent
import cn.dralatia.filoink.evis_module.screen.components.StepView
import com.jeremyliao.liveeventbus.LiveEventBus

class ScreenRecorderController(controller: AbsLivePushController) : AbsDelegate(controller) {

    /**
     * Created on the first showProgressDialog call and reused after that; the stop path only hides
     * it.
     */
    private var progressDialog: QuDialogFragment? = null

    // Refreshes the evidence list shortly after recording stops
    private val pushListener by lazy {
        object : PushListener {
            override fun onStopPush() {
                // The event is posted 700 ms later, so with the 2000 ms handler delay the tap path
                // refreshes about 2.7 s after the tap.
                LiveEventBus.get<Any>("refresh_evidence_list")
                    .postDelay(EvidenceListRefreshEvent(CategoryType.Screen), 700L)
            }
        }
    }


    override fun getPriority(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): View = inflater.inflate(R.layout.fl_screen_recorder_controller, parent, false)

    /**
     * Click listeners and step texts are set once here, while onBindHolder re-runs on each state
     * change.
     */
    override fun onCreateHolder(holder: PusherHolder) {
        holder.getView<View>(R.id.iv_back).setOnClickListener {
            this.ifDrop(it.context)
        }
        holder.getView<StepView>(R.id.step1).setState(StepView.State("第 1 步", "点击屏幕底部按钮，即可开始录制"))
        holder.getView<StepView>(R.id.step2)
            .setState(StepView.State("第 2 步", "开始录制后，退出“采虹印”APP，在手机上生成证据的操作"))
        holder.getView<StepView>(R.id.step3).setState(
            StepView.State(
                "第 3 步",
                "录制完成后，返回“采虹印”APP，点击首页上的录屏取证，然后再次点击屏幕底部的按钮，即可结束“录屏取证”"
            )
        )
        holder.getView<View>(R.id.iv_start).setOnClickListener {
            // Taps are handled by state. IDLE starts capture, and SCREEN_CAPTURE_FAILED restarts it
            // by stopping and starting. While pushing, a tap stops both capture and push. In any
            // other state the tap does nothing.
            if (this.getController().getState().code == IDLE) {
                this.getController().startScreenCapture()
            } else if (this.getController().getState().code == SCREEN_CAPTURE_FAILED) {
                this.getController().stopScreenCapture()
                this.getController().startScreenCapture()
            } else if (this.getController().isPushing()) {
                this.getController().stopScreenCapture()
                this.getController().stopPusher()
                this.showProgressDialog(it.context)
                // No delay is passed, so the 2000 ms default applies before the dialog hides, the
                // completion page opens and the refresh is posted.
                this@ScreenRecorderController.executeDelayed({
                    progressDialog?.hide()
                    this.toComplete(it.context)
                    pushListener.onStopPush()
                })
            }
        }
    }

    override fun onBindHolder(holder: PusherHolder, state: AbsPusher.State) {
        // Pushing starts here when the state reaches SCREEN_CAPTURE_SUCCEED, not from the tap. The
        // button's selected look is refreshed on every bind.
        if (state.code == SCREEN_CAPTURE_SUCCEED) {
            this.getController().startPusher()
        }

        // The controller's isPushing is read again here instead of deriving it from the bound
        // state, so the look matches the controller after startPusher.
        this.updateRecord(holder, this.getController().isPushing())
    }

    private fun updateRecord(holder: PusherHolder, isPushing: Boolean) {

        holder.getView<View>(R.id.iv_start).isSelected = isPushing
    }


    /**
     * A context that is not a FragmentActivity shows no dialog, and the tap does nothing.
     */
    private fun ifDrop(context: Context) {
        val fragmentActivity = context as? FragmentActivity
        if (fragmentActivity != null) {
            // When not pushing, confirming only returns to main: nothing is stopped and no refresh
            // is posted.
            if (!this.getController().isPushing()) {
                fragmentActivity
                    .createCommonDialog(title = "确认退出", message = "退出后，该录屏取证将无法保留，是否确认退出？") {
                        this.toMain()
                    }
                    .show()
                return
            }

            // Unlike the button's stop path, this one shows no progress dialog and skips the
            // completion page. It stops, posts the refresh and goes straight to main.
            fragmentActivity.createCommonDialog(title = "确认退出", message = "退出后，录屏将自动结束并进行取证，是否确认退出？") {
                this.getController().stopScreenCapture()
                this.getController().stopPusher()
                pushListener.onStopPush()
                this.toMain()
            }
                .show()
        }
    }


    private fun showProgressDialog(context: Context) {
        val fragmentActivity = context as? FragmentActivity
        if (fragmentActivity != null) {
            if (progressDialog == null) {
                this.progressDialog = fragmentActivity.createProgressDialog("证据提交中...")
            }
            this.progressDialog?.show()
        }
    }


    /**
     * The no-argument Handler uses the looper of the thread that builds this controller, so
     * delayed runnables run there.
     */
    private val handler = Handler()

    private fun executeDelayed(runnable: Runnable, delayed: Long = 2000) {
        handler.postDelayed(runnable, delayed)
    }


    /**
     * The route carries CategoryType.Screen under "category_type", and then QuActivityManager
     * finishes the current activity.
     */
    private fun toComplete(context: Context) {
        Router.getInstance()
            .build("evidence_complete")
            .with("category_type",CategoryType.Screen)
            .go(context)
        QuActivityManager.INSTANCE.finishActivity()
    }

    /**
     * Finishes every activity except the one named "main".
     */
    private fun toMain() {
        QuActivityManager.INSTANCE.finishAllActivityExcept("main")
    }

    /**
     * Only the lazy pushListener above implements this.
     */
    interface PushListener {
        fun onStopPush()
    }
}
