/*
 * Draws the play button, seek bar and time label over the video and keeps them in step with the
 * player. onCreateHolder wires user input: the play button toggles between pause and resume, and
 * dragging the seek bar previews the target time, seeking only when the finger lifts. onBindHolder
 * gets each player state and refreshes the views. The isDragging flag links the two paths: while
 * it is set, state updates leave the seek bar and label alone so they don't fight the user's drag.
 */
package cn.dralatia.filoink.media_module.videoPlayer.delegate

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
import cn.dralatia.filoink.media_module.R

class FLVideoPlayerController(
    controller: AbsPlayerController,
    store: Store<IPlayer.State>
) : BaseDelegate(controller, store) {
    /**
     * Set when a touch starts and cleared only after seekTo is called on release. States that
     * arrive during the drag therefore never redraw the bar from the old playback time.
     */
    private var isDragging = false

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.fl_video_player_controller_delegate, parent, false)
    }

    /**
     * Returns 1, one above the texture delegate's 0.
     */
    override fun getPriority(): Int {
        return 1
    }

    override fun onCreateHolder(holder: VH) {
        // The toggle reads isPlaying at click time. The button's selected look changes later, when
        // the player reports the playing, paused or completed state.
        holder.getView<View>(R.id.iv_play).setOnClickListener {
            if (!controller.isPlaying()) {
                controller.resume()
            } else {
                controller.pause()
            }
        }
        val seekbar = holder.getView<AppCompatSeekBar>(R.id.seek_bar)
        seekbar._setOnSeekBarChangeListener {
            // 开始滑动
            _onStartTrackingTouch { _ ->
                isDragging = true
            }
            // 正在滑动
            _onProgressChanged { sb, progress, isFromUser ->
                /**
                 * onProgressChanged 会通过 setProgress 被触发
                 * 所以要排除这部分，仅仅处理用户交互产生的 onProgressChanged 回调
                 */
                if (isFromUser) {
                    // Only the label follows the finger here. The player is not seeked until the
                    // drag stops.
                    val newPosition =
                        calNewPosition(controller.duration(), progress, sb.max)
                    updateTimestamp(holder, newPosition)
                }
            }
            // 停止滑动
            _onStopTrackingTouch { sb ->
                val newPosition: Long =
                    calNewPosition(controller.duration(), sb.progress, sb.max)
                // One seek per drag, using the bar's final progress converted through the same
                // duration and max as the preview.
                controller.seekTo(newPosition)
                isDragging = false
            }
        }
    }

    override fun onBindHolder(holder: VH, state: IPlayer.State) {
        // Only these five states change the UI; any other leaves it as it is. Playing marks the
        // button as playing, paused and completed as not playing, and playing and buffered also
        // move the seek bar and the label, unless the user is dragging it.
        when (state.state) {
            IPlayer.STATE_PREPARED -> {
                // Shows the start time before playback begins, without touching the seek bar.
                updateTimestamp(holder, controller.currentPosition())
            }

            IPlayer.STATE_PLAYING -> {
                updatePlay(holder, true)
                updateSeekbar(holder)
                if (!isDragging) updateTimestamp(holder, controller.currentPosition())
            }

            IPlayer.STATE_PAUSED -> {
                updatePlay(holder, false)
                updateTimestamp(holder, controller.currentPosition())
            }

            IPlayer.STATE_COMPLETED -> {
                updatePlay(holder, false)
                updateTimestamp(holder, controller.currentPosition())
            }

            IPlayer.STATE_BUFFERED -> {
                updateSeekbar(holder)
                if (!isDragging) updateTimestamp(holder, controller.currentPosition())
            }

            else -> {}
        }
    }

    private fun updatePlay(holder: VH, isPlaying: Boolean) {
        holder.getView<View>(R.id.iv_play).isSelected = isPlaying
    }

    /**
     * The label reads "current/total", each formatted by getHHmmss. The duration is re-read on
     * every call, so it stays current once the player knows it.
     */
    private fun updateTimestamp(holder: VH, timestamp: Long) {
        holder.setText(
            R.id.tv_timestamp, (timestamp.getHHmmss() + "/" + controller.duration().getHHmmss())
        )
    }

    /**
     * The return leaves the bar under the user's finger during a drag, even when the playing or
     * buffered states arrive.
     */
    private fun updateSeekbar(holder: VH) {
        if (isDragging) return
        // Progress is computed on a 0..100 scale, while the drag path converts back using sb.max.
        // The two agree only when the bar's max is 100.
        val newProgress: Int = calProgress(
            current = controller.currentPosition(),
            duration = controller.duration(),
            max = 100
        )
        holder.setProgress(R.id.seek_bar, newProgress)
    }
}
