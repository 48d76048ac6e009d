/*
 * A vertical LinearLayout that inflates its own children from view_notarize_sign_result and fills
 * them through render. Tips are taken as a CharSequence so that styled spans reach the TextView
 * unchanged.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.result.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.dralatia.filoink.evis_module.R

class NotarizeResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        // Inflating with this as the root attaches the children to this view, which is what lets
        // render's findViewById calls find them.
        View.inflate(context, R.layout.view_notarize_sign_result, this)
    }

    fun render(imgRes: Int, title: String, tips: CharSequence) {
        findViewById<ImageView>(R.id.imStatus).setImageResource(imgRes)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvTips).text = tips
    }
}
