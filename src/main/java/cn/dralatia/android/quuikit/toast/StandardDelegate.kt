/*
 * Inflates the default toast layout with no parent and puts the text in its content TextView.
 */
package cn.dralatia.android.quuikit.toast

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.dralatia.android.quuikit.R

class StandardDelegate : BaseDelegate() {

    override fun onCreateView(inflater: LayoutInflater, text: CharSequence): View =
        inflater.inflate(R.layout.toast_delegate_default, null).apply {
            findViewById<TextView>(R.id.tv_content).text = text
        }
}
