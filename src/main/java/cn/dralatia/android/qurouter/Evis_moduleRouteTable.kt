/*
 * Registers 16 evidence-capture and notarization activities with Router.getInstance() under path
 * keys when register is called. Each key appears once, and none repeats a key in the other route
 * tables. Most keys are bare snake_case names, while the signing and QR-scan screens use
 * slash-prefixed paths, passed exactly as written.
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.evis_module.audio.ForensicsAudioActivity
import cn.dralatia.filoink.evis_module.audio.form.AudioRecordFormActivity
import cn.dralatia.filoink.evis_module.complete.EvisCompleteActivity
import cn.dralatia.filoink.evis_module.content.EvidenceContentActivity
import cn.dralatia.filoink.evis_module.detail.EvidenceDetailActivity
import cn.dralatia.filoink.evis_module.file.EvidenceFileActivity
import cn.dralatia.filoink.evis_module.notarize.NotarizeCompleteActivity
import cn.dralatia.filoink.evis_module.notarize.signature.qrScan.QRCodeScanActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.InvalidURLErrorActivity
import cn.dralatia.filoink.evis_module.notarize.signature.result.SignatureSucceedActivity
import cn.dralatia.filoink.evis_module.notarize.signature.signName.SignUserNameActivity
import cn.dralatia.filoink.evis_module.photo.PhotoFormActivity
import cn.dralatia.filoink.evis_module.screen.form.ScreenRecordFormActivity
import cn.dralatia.filoink.evis_module.screen.screenRecord.ForensicsScreenRecordActivity
import cn.dralatia.filoink.evis_module.video.form.VideoRecordFormActivity
import cn.dralatia.filoink.evis_module.video.videoRecord.ForensicsVideoRecordActivity

class Evis_moduleRouteTable : RouteTable {

    override fun register() {
        // Video, audio and screen capture each have a *_form key for the form activity and a
        // forensics_* key for the recorder. The audio recorder key is just forensics_audio.
        Router.getInstance().registerRoute("video_record_form",
                                           VideoRecordFormActivity::class.java)
        Router.getInstance().registerRoute("forensics_video_record",
                                           ForensicsVideoRecordActivity::class.java)
        Router.getInstance().registerRoute("evidence_file",
                                           EvidenceFileActivity::class.java)
        // The evidence_* keys cover the file, completion, content and detail screens.
        // evidence_complete opens EvisCompleteActivity, whose name differs from the key.
        Router.getInstance().registerRoute("evidence_complete",
                                           EvisCompleteActivity::class.java)
        Router.getInstance().registerRoute("evidence_content",
                                           EvidenceContentActivity::class.java)
        Router.getInstance().registerRoute("evidence_detail",
                                           EvidenceDetailActivity::class.java)
        Router.getInstance().registerRoute("forensics_audio_form",
                                           AudioRecordFormActivity::class.java)
        Router.getInstance().registerRoute("forensics_audio",
                                           ForensicsAudioActivity::class.java)
        Router.getInstance().registerRoute("screen_record_form",
                                           ScreenRecordFormActivity::class.java)
        Router.getInstance().registerRoute("forensics_screen_record",
                                           ForensicsScreenRecordActivity::class.java)
        // These four keys start with a slash, unlike notarize_complete below.
        // /notarize/invalidQRCode opens InvalidURLErrorActivity, and /QRCodeScan sits outside the
        // /notarize/ prefix.
        Router.getInstance().registerRoute("/notarize/invalidQRCode",
                                           InvalidURLErrorActivity::class.java)
        Router.getInstance().registerRoute("/notarize/signSucceed",
                                           SignatureSucceedActivity::class.java)
        Router.getInstance().registerRoute("/QRCodeScan",
                                           QRCodeScanActivity::class.java)
        Router.getInstance().registerRoute("/notarize/signName",
                                           SignUserNameActivity::class.java)
        Router.getInstance().registerRoute("notarize_complete",
                                           NotarizeCompleteActivity::class.java)
        // Photo capture has only a form key here, with no forensics_ recorder key.
        Router.getInstance().registerRoute("forensics_photo_form",
                                           PhotoFormActivity::class.java)

    }
}
