/*
 * Seeds the guide screen's view model with a fixed state of three guide pages, each with a title
 * image, a caption and an illustration; this class defines no methods that change that state.
 */
package cn.dralatia.filoink.guide

import android.app.Application

import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.filoink.R
import cn.dralatia.filoink.guide.delegate.Item

/**
 * Only the third page sets enter to true, so only that page shows the confirm button when Item
 * binds it.
 */
class ViewModel(
    application: Application,
): BaseViewModel<ViewDelegate.State>(
    application,
    ViewDelegate.State(listOf(
        Item.State(
            title = R.mipmap.ic_guide_text_1,
            content = "录像、拍照、录音、录屏、网页、文件",
            img = R.mipmap.ic_guide_img_1,
            enter = false),
        Item.State(
            title = R.mipmap.ic_guide_text_2,
            content = "接入互联网法院、互联网公证处\n等司法机构",
            img = R.mipmap.ic_guide_img_2,
            enter = false),
        Item.State(
            title = R.mipmap.ic_guide_text_3,
            content = "采虹印一站式区块链存证、取证",
            img = R.mipmap.ic_guide_img_3,
            enter = true))
))
