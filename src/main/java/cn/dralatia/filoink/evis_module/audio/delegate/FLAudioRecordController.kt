/*
 * Supplies the recorder's control panel: it inflates its own layout and wires the app bar,
 * waveform and start button to the shared AbsRecorderController. The button decides what to do
 * from the Store's current state at tap time. onBindHolder redraws the button's selection and the
 * duration from each state it receives. Back goes through ifDrop, which closes at once when not
 * recording and otherwise asks first, with the positive answer stopping the recording and then
 * finishing the activity. The priority is 0, against 1 for the mask delegate.
 */
package cn.dralatia.filoink.evis_module.audio.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.avsdklite.formatter.getHHmmss
import cn.dralatia.android.avsdklite.recorder.QuWaveView
import cn.dralatia.android.avsdklite.recorder.controller.AbsRecorderController
import cn.dralatia.android.avsdklite.recorder.controller.RecorderControllerImpl
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.avsdklite.recorder.delegate.BaseDelegate
import cn.dralatia.android.quredux.Store
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.dialog.createCommonDialog
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.evis_module.R

/**
 * Owns the toolbar, waveform, start button and duration text. States other than idle, prepared and
 * recording leave these views untouched.
 */
internal class FLAudioRecordController(
    controller: AbsRecorderController,
    store: Store<IRecorder.State>
) : BaseDelegate(controller, store) {

    override val priority: Int
        get() = 0

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        // attachToRoot is false, so parent only supplies layout parameters and the returned view
        // is left for the caller to attach.
        return inflater
            .inflate(R.layout.delegate_audio_recorder_controller, parent, false)
    }

    override fun onCreateHolder(holder: RecorderControllerImpl.VH) {
        holder.getView<FLAppBar>(R.id.app_bar)
            .setState(IAppbar.State(Icons.ARROW_LEFT, "录音取证"))

        // Back on the app bar goes through ifDrop, so an active recording is never dropped without
        // the confirmation dialog.
        holder.getView<FLAppBar>(R.id.app_bar)
            .onBack { ifDrop(holder.context()) }

        // The amplitude is given as a lambda, so the waveform reads the controller's current
        // maxAmplitude each time it asks for a value, not a value captured here.
        holder.getView<QuWaveView>(R.id.wave_view)
            .setAmplitude { controller.maxAmplitude() }

        holder.getView<View>(R.id.btn_start)
            .setOnClickListener {
                // One button drives every transition: idle records, prepared starts and recording
                // stops. A tap in any other state is ignored.
                when (store.state.state) {
                    IRecorder.STATE_IDLE -> controller.record()
                    IRecorder.STATE_PREPARED -> controller.start()
                    IRecorder.STATE_RECORDING -> controller.stop()
                }
            }
    }

    /**
     * Button selection follows isRecording when idle, is off when prepared and on when recording.
     * The duration text refreshes only when prepared and when recording.
     */
    override fun onBindHolder(holder: RecorderControllerImpl.VH, state: IRecorder.State) {
        when (state.state) {
            IRecorder.STATE_IDLE -> {
                holder.updateStart { controller.isRecording() }
            }
            IRecorder.STATE_PREPARED -> {
                holder.updateStart { false }
                holder.updateDuration()
            }
            IRecorder.STATE_RECORDING -> {
                holder.updateStart { true }
                holder.updateDuration()
            }
        }
    }

    /**
     * The predicate runs once, when this is called; nothing re-evaluates it later.
     */
    private fun RecorderControllerImpl.VH.updateStart(predicate: () -> Boolean) {
        getView<View>(R.id.btn_start).isSelected = predicate()
    }

    /**
     * Reads the controller's duration at bind time and formats it with getHHmmss.
     */
    private fun RecorderControllerImpl.VH.updateDuration() {
        setText(R.id.tv_duration, getHHmmss(controller.duration()))
    }

    /**
     * The recording state is read from the controller, not from the Store state.
     */
    private fun ifDrop(context: Context) {
        if (!controller.isRecording()) {
            close()
        } else {
            displayConfirmDialog(context)
        }
    }

    private fun displayConfirmDialog(context: Context) {
        // If the context is not a FragmentActivity the safe cast yields null, no dialog is shown
        // and the back tap does nothing.
        val activity = context as? FragmentActivity
        activity?.createCommonDialog(
            title = "确认退出",
            message = "退出后，您的录音将无法保留，是否确认退出？",
            onPositiveListener = {
                controller.stop()
                close()
            }
        )?.show()
    }

    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }
}
