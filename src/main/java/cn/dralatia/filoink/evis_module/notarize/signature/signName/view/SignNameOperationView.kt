/*
 * A vertical bar that inflates the sign-name operation layout into itself and exposes its confirm,
 * cancel and re-sign buttons as plain Views.
 */
package cn.dralatia.filoink.evis_module.notarize.signature.signName.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.dralatia.filoink.evis_module.R
import com.ruffian.library.widget.RLinearLayout

class SignNameOperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr){

    init {
        // Inflating with this view as root puts the layout's children directly into this
        // LinearLayout, which then stacks them vertically.
        View.inflate(context, R.layout.view_notarize_sign_name_oper_bar, this)
        orientation = VERTICAL
    }

    fun getConfirmBtn(): View = findViewById<RLinearLayout>(R.id.confirmBtn)

    fun getCancelBtn(): View = findViewById<RLinearLayout>(R.id.cancelBtn)

    fun getResignBtn(): View = findViewById<RLinearLayout>(R.id.resignBtn)

}
