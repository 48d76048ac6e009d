/*
 * Registers five route keys with the Router singleton, each naming one of the media module's
 * preview activities. A key can then be looked up as an activity class, as QuActivityManager's
 * classOf does.
 */
package cn.dralatia.android.qurouter

import cn.dralatia.filoink.media_module.image.PhotoPreviewActivity
import cn.dralatia.filoink.media_module.largeImage.WebScreenshotPreviewActivity
import cn.dralatia.filoink.media_module.text.ContentPreviewActivity
import cn.dralatia.filoink.media_module.unsupport.NotSupportPreviewActivity
import cn.dralatia.filoink.media_module.videoPlayer.VideoPlayerActivity

class Media_moduleRouteTable : RouteTable {

    /**
     * The preview screens of the media module.
     */
    override fun register() {
        // Callers must spell each key exactly. For example, "video_player" names
        // VideoPlayerActivity.
        Router.getInstance().registerRoute("picture_preview",
                                           PhotoPreviewActivity::class.java)
        Router.getInstance().registerRoute("video_player",
                                           VideoPlayerActivity::class.java)
        Router.getInstance().registerRoute("content_preview",
                                           ContentPreviewActivity::class.java)
        Router.getInstance().registerRoute("web_screenshot_preview",
                                           WebScreenshotPreviewActivity::class.java)
        Router.getInstance().registerRoute("not_support_preview",
                                           NotSupportPreviewActivity::class.java)
    }
}
