/*
 * Provides an overlay shown once a recording has ended, with one button to record again and one to
 * confirm. Confirm sends the file at the config's path to the form route. onBindHolder toggles the
 * whole container for each state: visible in idle while not recording, gone while prepared or
 * recording. Its priority is 1, against 0 for the control panel.
 */
package cn.dralatia.filoink.evis_module.audio.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dralatia.android.avsdklite.recorder.controller.AbsRecorderController
import cn.dralatia.android.avsdklite.recorder.controller.RecorderControllerImpl
import cn.dralatia.android.avsdklite.recorder.core.IRecorder
import cn.dralatia.android.avsdklite.recorder.delegate.BaseDelegate
import cn.dralatia.android.quredux.Store
import cn.dralatia.android.qurouter.Router
import cn.dralatia.filoink.evis_module.R
import java.io.File

internal class FLAudioRecorderMask(
    controller: AbsRecorderController,
    store: Store<IRecorder.State>
) : BaseDelegate(controller, store) {

    override val priority: Int
        get() = 1

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater
            .inflate(R.layout.delegate_audio_recorder_mask, parent, false)
    }

    override fun onCreateHolder(holder: RecorderControllerImpl.VH) {
        // restart is called without checking the Store state, since the mask is only visible in
        // idle.
        holder.getView<View>(R.id.btn_record)
            .setOnClickListener { controller.restart() }

        holder.getView<View>(R.id.btn_confirm)
            .setOnClickListener { toForm(it.context, File(controller.config.path)) }
    }

    /**
     * The mask shows when idle only while not recording, hides when prepared and when recording, and
     * stays unchanged in any other state.
     */
    override fun onBindHolder(holder: RecorderControllerImpl.VH, state: IRecorder.State) {
        when (state.state) {
            IRecorder.STATE_IDLE -> holder.showMask { !controller.isRecording() }
            IRecorder.STATE_PREPARED -> holder.showMask { false }
            IRecorder.STATE_RECORDING -> holder.showMask { false }
        }
    }

    private fun RecorderControllerImpl.VH.showMask(predicate: () -> Boolean) {
        // GONE rather than INVISIBLE, so a hidden mask takes no layout space and does not overlay
        // the control panel.
        containerView.visibility = if (predicate()) View.VISIBLE else View.GONE
    }

    private fun toForm(context: Context, file: File) {
        // The route name and the "file" key must match what the receiving form expects, or the
        // file will not arrive.
        Router.getInstance()
            .build("forensics_audio_form")
            .with("file", file)
            .go(context)
    }
}
