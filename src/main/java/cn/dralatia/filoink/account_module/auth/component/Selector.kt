/*
 * Shows a titled row whose content falls back to a greyed placeholder when blank. Callers fill it
 * with render, may toggle the divider and hook clicks through onItemClick, while originData holds
 * whatever payload render was last given.
 */
package cn.dralatia.filoink.account_module.auth.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.account_module.R

class Selector @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    var mClickLi: (() -> Unit)? = null

    var originData : Any? = null

    init {
        inflate(context, R.layout.view_auth_selector, this)
    }

   /**
    * Blank content shows the placeholder in the lighter colour, and omitting data resets
    * originData to null.
    */
   fun render(title : String, content : String?, placeholder : String? = null, data: Any? = null) {
       findViewById<TextView>(R.id.tv_title).text = title
       if (!content.isNullOrBlank()) {
           findViewById<TextView>(R.id.tvContent).text = content
           findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor("#FF222222"))
       } else {
           findViewById<TextView>(R.id.tvContent).text = placeholder
           findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor("#FFBBBBBB"))
       }
       this.originData = data
    }

    fun showDivider(show : Boolean) {
        findViewById<View>(R.id.divider).ifShow { show }
    }

    fun onItemClick(li: () -> Unit) {
        mClickLi = li
        // The listener reads mClickLi at click time, so later assignments to it take effect
        // without registering the listener again.
        this.setOnClickListener {
            mClickLi?.invoke()
        }
    }
}
