/*
 * A player controller cover that inflates an audio control layout and mirrors player state into a
 * play button, a seek bar and two time labels. onCreateHolder wires the views once: the play
 * button toggles pause and resume, and the seek bar turns thumb positions into media positions.
 * onBindHolder receives each IPlayer.State from the store and updates the views according to the
 * state code. The isDragging flag is set by seek bar touch events and read in onBindHolder. While
 * the user drags, it keeps playback updates from moving the thumb or the current-time label.
 */
package cn.dralatia.filoink.baselib.components.audioPlayer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatSeekBar
import cn.dralatia.android.avsdklite.formatter.calNewPosition
import cn.dralatia.android.avsdklite.formatter.calProgress
import cn.dralatia.android.avsdklite.formatter.getHHmmss
import cn.dralatia.android.avsdklite.listener._setOnSeekBarChangeListener
import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.controller.PlayerControllerImpl.VH
import cn.dralatia.android.avsdklite.player.core.IPlayer
import cn.dralatia.android.avsdklite.player.delegate.BaseDelegate
import cn.dralatia.android.quredux.Store
import cn.dralatia.filoink.baselib.R

class FLAudioControllerCover(controller: AbsPlayerController, store: Store<IPlayer.State>) : BaseDelegate(controller, store) {
    companion object {
        private val TAG = FLAudioControllerCover::class.java.simpleName
    }

    var isDragging = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.cover_controller_fl_audio_player, parent, false)
    }

    override fun onCreateHolder(holder: VH) {
        holder.getView<View>(R.id.btn_play).setOnClickListener {
            // The toggle depends on the controller's live playing status, not on the button's
            // selected state.
            if (!controller.isPlaying()) controller.resume() else controller.pause()
        }

        // Seeking happens only when the touch is released; during the drag, user-driven changes
        // only update the labels to preview the target.
        holder.getView<AppCompatSeekBar>(R.id.seek_bar)._setOnSeekBarChangeListener {
            _onStartTrackingTouch {
                isDragging = true
            }
            _onStopTrackingTouch { s ->
                val newPosition = calNewPosition(controller.duration(), s.progress, s.max)
                controller.seekTo(newPosition)
                // Cleared only after seekTo is issued, so the following playing and buffered
                // updates move the bar and label again.
                isDragging = false
            }
            _onProgressChanged { s, progress, fromUser ->
                if (!fromUser) return@_onProgressChanged
                val newPosition = calNewPosition(controller.duration(), progress, s.max)
                updateTimestamp(holder, newPosition)
            }
        }
    }

    override fun onBindHolder(holder: VH, state: IPlayer.State) {
        // Player state codes as reported by IPlayer.State
        when (state.state) {
            IPlayer.STATE_PREPARED -> updateTimestamp(holder, controller.currentPosition())
            // While the thumb is dragged, playback ticks leave the seek bar and time label to it.
            IPlayer.STATE_PLAYING -> {
                updatePlay(holder, true)
                if (!isDragging) {
                    updateSeekbar(holder)
                    updateTimestamp(holder, controller.currentPosition())
                }
            }
            IPlayer.STATE_PAUSED, IPlayer.STATE_COMPLETED -> {
                updatePlay(holder, false)
            }
            // Buffered updates refresh the bar and labels but leave the play button's selected
            // state unchanged.
            IPlayer.STATE_BUFFERED -> if (!isDragging) {
                updateSeekbar(holder)
                updateTimestamp(holder, controller.currentPosition())
            }
        }
    }

    private fun updatePlay(holder: VH, isSelected: Boolean) {
        holder.getView<View>(R.id.btn_play).isSelected = isSelected
    }

    private fun updateSeekbar(holder: VH) {
        holder.setProgress(R.id.seek_bar, calProgress(controller.currentPosition(), controller.duration(), 100))
    }

    internal fun updateTimestamp(holder: VH, current: Long) {
        // Both labels are rewritten on each call; the duration always comes from the controller,
        // not from the argument.
        holder.setText(R.id.tv_current_position, getHHmmss(current))
        holder.setText(R.id.tv_duration, getHHmmss(controller.duration()))
    }

    override fun getPriority(): Int {
        return 0
    }
}
