/*
 * Defines a closed set of evidence categories, each an object holding an integer code, a display
 * title and an icon resource. invoke and mapper turn a stored code back into its object and reject
 * unknown codes. Serializable with readResolve lets a category pass through Intents or fragment
 * arguments. CategoryDelegate.State reads title and icon and treats File and Content apart from
 * the other five.
 */
package cn.dralatia.filoink.evis_module.category

import cn.dralatia.filoink.evis_module.R
import java.io.Serializable

sealed class CategoryType(
    val type: Int,
    val title: String,
    val icon: Int
) : Serializable {
    object Audio :
        CategoryType(
            -1,
            "录音取证",
            R.mipmap.ic_type_audio
        )

    object Video :
        CategoryType(
            -2,
            "录像取证",
            R.mipmap.ic_type_video
        )

    object Photo :
        CategoryType(
            -3,
            "拍照取证",
            R.mipmap.ic_type_photo
        )

    object Screen :
        CategoryType(
            -4,
            "录屏取证",
            R.mipmap.ic_type_screen
        )

    object Web :
        CategoryType(
            2,
            "网页取证",
            R.mipmap.ic_type_web
        )

    object File :
        CategoryType(
            0,
            "文件存证",
            R.mipmap.ic_type_file
        )

    object Content :
        CategoryType(
            1,
            "内容存证",
            R.mipmap.ic_type_content
        )

    // A deserialized copy (an Intent or argument round trip) resolves to the one object, so == holds.
    protected fun readResolve(): Any = CategoryType(type)

    companion object {
        /**
         * Lets callers write CategoryType(code): CategoryType(2) yields Web, while CategoryType(5)
         * throws IllegalStateException.
         */
        operator fun invoke(type: Int) =
            when (type) {
                -1 -> Audio
                -2 -> Video
                -3 -> Photo
                -4 -> Screen
                2 -> Web
                0 -> File
                1 -> Content
                else -> throw IllegalStateException("unknown type: $type")
            }

        /**
         * Maps the same codes as invoke under a plain function name and throws the same way for
         * unknown codes.
         */
        fun mapper(type: Int) =
            when (type) {
                -1 -> Audio
                -2 -> Video
                -3 -> Photo
                -4 -> Screen
                2 -> Web
                0 -> File
                1 -> Content
                else -> throw IllegalStateException("unknown type: $type")
            }
    }
}
