/*
 * Holds the image url for the preview screen, empty by default.
 */
package cn.dralatia.filoink.media_module.image

import cn.dralatia.android.mvvmlite.IState

data class PhotoPreviewState(
    val url: String = ""
) : IState
