/*
 * Fills an audio dialog: it shows the title from the dialog params, wires the close button to the
 * dialog, and binds the player view to the "url" param through an Android MediaPlayer factory.
 */
package cn.dralatia.filoink.baselib.components.dialog

import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.avsdklite.player.bind
import cn.dralatia.android.avsdklite.player.QuVideoView
import cn.dralatia.android.avsdklite.player.controller.AbsPlayerController
import cn.dralatia.android.avsdklite.player.internal.AndroidMediaPlayerFactory
import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.audioPlayer.FLAudioControllerCover

class FLAudioPlayerDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater): View {
        // Inflating with a null parent means the root's layout_ attributes in the XML are not
        // applied here.
        return inflater.inflate(R.layout.dialog_delegate_fl_audio_player, null)
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.setText(R.id.tv_title, params.parse<CharSequence>("extras_title"))
        holder.getView<View>(R.id.btn_close).setOnClickListener(FLAudioCloseListener(dialog))

        // The chain runs in order: bind builds the controller from the config, the cover is added,
        // and only then does initialize run, so the cover is in place when it starts.
        holder.getView<QuVideoView>(R.id.video_view).bind(
            AbsPlayerController.Config(
                url = params.parse<String>("url"),
                factory = AndroidMediaPlayerFactory(holder.context())
            )
        ).addDelegate(FLAudioControllerCover::class.java).initialize()
    }

}
