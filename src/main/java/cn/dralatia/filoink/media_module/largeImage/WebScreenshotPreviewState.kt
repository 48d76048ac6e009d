package cn.dralatia.filoink.media_module.largeImage

import cn.dralatia.android.mvvmlite.IState

/**
 * downloadProgress is the fraction (0..1) of the original received so far.
 */
data class WebScreenshotPreviewState(
    val downloadState: ProgressBar.State = ProgressBar.State.IDLE,
    val downloadProgress: Float = 0f
) : IState
