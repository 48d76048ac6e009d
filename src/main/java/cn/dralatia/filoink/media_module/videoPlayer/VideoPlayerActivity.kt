/*
 * Plays a video whose address comes from the "url" argument. initComponents binds the video view
 * to a controller config holding that url and an Ijk-backed player factory. It then registers two
 * delegates, the playback controls and the texture render surface, and calls initialize last in
 * the chain. The back icon finishes the activity, and no view model state is used.
 */
package cn.dralatia.filoink.media_module.videoPlayer

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView

import cn.dralatia.android.avsdklite.ijk_adapter.IjkMediaPlayerFactory
import cn.dralatia.android.avsdklite.player.QuVideoView
import cn.dralatia.android.avsdklite.player.bind
import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.media_module.R
import cn.dralatia.filoink.media_module.videoPlayer.delegate.FLVideoPlayerController
import cn.dralatia.filoink.media_module.videoPlayer.delegate.TextureDelegate

class VideoPlayerActivity : MVVMBaseActivity() {
    override fun provideLayoutId(): Int {
        return R.layout.activity_video_player
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        // back
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            close()
        }
        // The delegates are given as classes rather than instances. The texture delegate reports
        // priority 0 and the controls delegate reports 1.
        val videoView = findViewById<QuVideoView>(R.id.video_view)
        videoView.bind(
            AbsPlayerController.Config(
                url = this.parse("url"),
                factory = IjkMediaPlayerFactory(this)
            )
        )
            .addDelegate(FLVideoPlayerController::class.java)
            .addDelegate(TextureDelegate::class.java)
            .initialize()
    }

    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun observeVM(savedInstanceState: Bundle?) {

    }

    /**
     * The back icon's only exit path.
     */
    private fun close() {
        QuActivityManager.INSTANCE.finishActivity()
    }
}
