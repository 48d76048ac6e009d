/*
 * Drives the on-screen controls of a video recording screen as a delegate of a live-push
 * controller. It inflates the control layout and wires taps on flashlight, cancel, start/stop and
 * camera switch to the controller. onBindHolder then repaints the controls from pusher state
 * codes. A second tap on start stops preview and pusher and shows a progress dialog; after a delay
 * on the shared handler it opens the completion route and posts a delayed evidence-list refresh.
 * Cancel asks for confirmation before stopping, refreshing and finishing. The handler and the
 * single progress dialog are the shared state, and pending handler work is cleared on view
 * teardown.
 */
package cn.dralatia.filoink.evis_module.video.videoRecord

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.livepusher_sdk.controller.AbsLivePushController
import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.OPEN_CAMERA_SUCCEED
import cn.dralatia.android.livepusher_sdk.core.PUSH_PREPARED
import cn.dralatia.android.livepusher_sdk.core.PUSH_STOPPED
import cn.dralatia.android.livepusher_sdk.core.PusherHolder
import cn.dralatia.android.livepusher_sdk.delegate.AbsDelegate
import cn.dralatia.android.livepusher_sdk.formatter.getHHmmss
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.category.EvidenceListRefreshEvent

import com.jeremyliao.liveeventbus.LiveEventBus

class VideoRecorderController(controller: AbsLivePushController) : AbsDelegate(controller) {

    /**
     * Bound to the looper of the thread that constructs this delegate; every delayed step is
     * posted here so onViewDestroyed can drop them all with one call.
     */
    private val handler = Handler()
    /**
     * Created on the first submit and reused after that; the completion path only hides it and
     * never clears the field.
     */
    internal var progressDialog: QuDialogFragment? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.fl_video_recorder_controller, parent, false)
    }

    override fun onCreateHolder(holder: PusherHolder) {
        holder.getView<View>(R.id.iv_flashlight).setOnClickListener {
            controller.triggerFlashlight()
        }
        // Gives the badge an oval background of a fixed colour, built in code rather than taken
        // from a resource.
        holder.getView<View>(R.id.iv_badge).also {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(Color.parseColor("#FF3B30"))
            it.background = drawable
        }
        holder.getView<View>(R.id.tv_cancel).setOnClickListener {
           ifDrop(it.context)
        }
        // Toggles recording: a tap while idle starts pushing, and a tap while pushing finishes and
        // submits the clip.
        holder.getView<View>(R.id.iv_start).setOnClickListener {
            when {
                controller.isPushing().not() -> {
                    controller.startPusher()
                }
                else -> {
                    controller.stopCameraPreview()
                    controller.stopPusher()

                    showProgressDialog(it.context)

                    // Runs after the default 2000 ms: it hides the dialog and opens the completion
                    // screen, and the refresh reaches the list 700 ms later, about 2.7 s after the
                    // tap.
                    executeDelayed({
                        progressDialog?.hide()
                        toComplete(it.context)
                        LiveEventBus.get<Any>("refresh_evidence_list")
                            .postDelay(EvidenceListRefreshEvent(CategoryType.Video), 300L + 400L)

                    })
                }
            }
        }
        holder.getView<View>(R.id.iv_camera_control).setOnClickListener {
            controller.switchCamera()
        }
    }

    override fun onBindHolder(holder: PusherHolder, state: AbsPusher.State) {
        // PUSH_PREPARED refreshes all four controls, PUSH_STOPPED only the badge and start button,
        // and OPEN_CAMERA_SUCCEED only the duration. Any other code leaves the view unchanged.
        when (state.code) {
            PUSH_PREPARED -> {
                updateFlashlight(holder)
                updateBadge(holder)
                updateDuration(holder)
                updateStart(holder)
            }
            PUSH_STOPPED -> {
                updateBadge(holder)
                updateStart(holder)
            }
            OPEN_CAMERA_SUCCEED -> {
                updateDuration(holder)
            }
        }
    }

    override fun getPriority() = 0

    /**
     * Stops the pusher and the preview and posts the list refresh on every teardown, even after
     * the completion path has already done so. A hand-off still pending is dropped.
     */
    override fun onViewDestroyed() {
        handler.removeCallbacksAndMessages(null)
        controller.stopPusher()
        controller.stopCameraPreview()
        LiveEventBus.get<Any>("refresh_evidence_list")
            .postDelay(EvidenceListRefreshEvent(CategoryType.Video), 300L + 400L)
    }

    private fun updateStart(holder: PusherHolder) {
        holder.getView<View>(R.id.iv_start).isSelected = controller.isPushing()
    }

    private fun updateDuration(holder: PusherHolder) {
        holder.setText(R.id.tv_duration, controller.duration().getHHmmss())
    }

    private fun updateFlashlight(holder: PusherHolder) {
        holder.getView<View>(R.id.iv_flashlight).isSelected = controller.isFlashlightOpen()
    }

    private fun updateBadge(holder: PusherHolder) {
        // The badge is shown only while pushing and is set to GONE otherwise, so it takes no
        // layout space when idle.
        holder.getView<View>(R.id.iv_badge).visibility = if (controller.isPushing().not()) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing when the context is not a FragmentActivity. On confirm it stops pusher and
     * preview, posts the same 700 ms refresh as a submit, then finishes through the activity
     * manager.
     */
    private fun ifDrop(context: Context) {
        (context as? FragmentActivity)?.run {
            createCommonDialog(
                title = "确认退出",
                message = "退出后，该录像取证将无法保留，是否确认退出？",
                onPositiveListener = {
                    controller.stopPusher()
                    controller.stopCameraPreview()
                    LiveEventBus.get<Any>("refresh_evidence_list")
                        .postDelay(EvidenceListRefreshEvent(CategoryType.Video), 300L + 400L)
                    close()
                }
            ).show()
        }
    }

    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }

    /**
     * Opens the evidence_complete route with category_type set to the Video category.
     */
    internal fun toComplete(context: Context) {
        Router.getInstance()
            .build("evidence_complete")
            .with(
                "category_type",
                CategoryType.Video
            )
            .go(context)
    }

    /**
     * Skipped when the context is not a FragmentActivity; the later hide then acts on whatever
     * dialog the field holds, or on none.
     */
    internal fun showProgressDialog(context: Context) {
        (context as? FragmentActivity)?.let {
            if (progressDialog == null) {
                progressDialog = it.createProgressDialog("证据提交中...")
            }
            progressDialog?.show()
        }
    }

    /**
     * Callers pass only the runnable, so the 2000 ms default sets the submit delay.
     */
    private fun executeDelayed(runnable: Runnable, delayed: Long = 2000) {
        handler.postDelayed(runnable, delayed)
    }
}
