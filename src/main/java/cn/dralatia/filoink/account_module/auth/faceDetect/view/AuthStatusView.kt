/*
 * Vertical-capable LinearLayout that inflates the face-auth status layout into itself, centers
 * children horizontally on a white background, and fills icon, title and tips in one render call,
 * matching the three fields of the status value objects.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dralatia.filoink.account_module.R

class AuthStatusView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this is what lets render find imStatus, tvStatus and tvTips as its own
        // children.
        inflate(context, R.layout.view_auth_face_status, this)

        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.WHITE)
    }

    /**
     * 统一设置状态图标、标题和提示
     */
    fun render(title: String, imgRes: Int, tips: String) {
        // Views are looked up on every call rather than cached, so render works any time after
        // init.
        findViewById<ImageView>(R.id.imStatus).setImageResource(imgRes)
        findViewById<TextView>(R.id.tvStatus).text = title
        findViewById<TextView>(R.id.tvTips).text = tips
    }
}
