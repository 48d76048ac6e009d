/*
 * A view model whose state starts as a default PhotoPreviewState.
 */
package cn.dralatia.filoink.media_module.image

import cn.dralatia.android.mvvmlite.BaseViewModel

class PhotoPreviewViewModel : BaseViewModel<PhotoPreviewState>(PhotoPreviewState())
