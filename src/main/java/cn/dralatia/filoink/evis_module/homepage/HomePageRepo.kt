/*
 * Supplies the static home list: one banner followed by two EvisDelegate groups, one with four
 * items and one with two. Each EvisItem carries a title, an icon, a route string and a
 * CategoryType value.
 */
package cn.dralatia.filoink.evis_module.homepage

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.homepage.delegate.BannerDelegate
import cn.dralatia.filoink.evis_module.homepage.delegate.EvisDelegate
import cn.dralatia.filoink.evis_module.homepage.delegate.EvisItem

class HomePageRepo {
    companion object {
        /**
         * A custom getter, so every read builds a new list, and each HomePageState created with
         * defaults gets its own instance.
         */
        val list: List<ItemVO>
            get() {
                // The order here is the order the adapter receives the items in.
                return listOf(
                        BannerDelegate.State(R.mipmap.ic_banner),
                        EvisDelegate.State("我要取证", listOf(
                                EvisItem.State("录音取证", R.mipmap.ic_record_audio, "forensics_audio", CategoryType.Audio.type),
                                EvisItem.State("录像取证", R.mipmap.ic_record_video, "video_record_form", CategoryType.Video.type),
                                EvisItem.State("拍照取证", R.mipmap.ic_record_picture, "forensics_photo", CategoryType.Photo.type),
                                EvisItem.State("录屏取证", R.mipmap.ic_record_screen, "screen_record_form", CategoryType.Screen.type))),
                        EvisDelegate.State("我要存证", listOf(EvisItem.State("文件存证", R.mipmap.ic_record_file, "evidence_file", CategoryType.File.type), EvisItem.State("内容存证", R.mipmap.ic_record_content,"evidence_content", CategoryType.Content.type)))
                )
            }

    }

}
