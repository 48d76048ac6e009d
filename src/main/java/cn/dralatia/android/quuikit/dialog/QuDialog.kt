package cn.dralatia.android.quuikit.dialog

/**
 * The dialog as its delegates and button listeners see it.
 */
interface QuDialog {
    fun dismiss()

    /**
     * What the builder was given; setTitle also puts the title in the extras as "extras_title".
     */
    class Params {
        var title: CharSequence? = null
        var message: CharSequence? = null
        var negativeText: String? = null
        var onNegativeListener: ((QuDialog) -> Unit)? = null
        var positiveText: String? = null
        var onPositiveListener: ((QuDialog) -> Unit)? = null
        val extras = mutableMapOf<String, Any?>()

        /**
         * The extra under key, cast unchecked; null when absent.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> parse(key: String): T = extras[key] as T
    }
}
