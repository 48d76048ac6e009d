/*
 * Inflates view_input_amount into itself at construction. The read, listen and tip calls all work
 * on the EditText found in that layout. onTextChange reports only edits made after it is called.
 * showTipsDialog shows a one-button alert through the given FragmentManager.
 */
package cn.dralatia.filoink.account_module.auth.company.verify.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.AlertDelegate
import cn.dralatia.filoink.account_module.R

import com.jakewharton.rxbinding3.widget.textChanges

/**
 * The amount received: the digits typed after a fixed "0.", in yuan.
 */
class InputAmountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_input_amount, this)
    }

    /**
     * Looked up with findViewById on every read rather than stored. init has already inflated the
     * layout by then.
     */
    private val editText: EditText get() = findViewById(R.id.et_amount)

    /**
     * Returned as typed, with no parsing or trimming; an empty field gives an empty string.
     */
    val inputText: String get() = editText.text.toString()

    fun onTextChange(block: (String) -> Unit) {
        // skipInitialValue stops the block from firing with the text already there when it
        // subscribes.
        editText.textChanges().skipInitialValue().subscribe { block(it.toString()) }
    }

    fun showTipsDialog(fm: FragmentManager) {
        QuDialogFragment.Builder(fm)
            .setTitle("温馨提示")
            .setMessage("我们已向贵单位的对公账户打款一笔1元以下的金额，请查询到账金额后回填，填错3次认证失败")
            .setPositiveListener("我知道了")
            .addDelegate(AlertDelegate())
            .create()
            .show()
    }
}
