/*
 * Wraps a platform Toast that the Builder makes short, from the given text. If a delegate is set,
 * the delegate's view replaces the toast's own view.
 */
package cn.dralatia.android.quuikit.toast

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast

/**
 * A short toast whose view is its delegate's.
 */
class SweetToast private constructor(private val toast: Toast) {

    fun show() = toast.show()

    class Builder(private val context: Context) {
        private var delegate: BaseDelegate? = null
        private var text: CharSequence = ""

        fun addDelegate(delegate: BaseDelegate) = apply { this.delegate = delegate }

        fun setText(text: CharSequence) = apply { this.text = text }

        @Suppress("DEPRECATION")
        fun create(): SweetToast {
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            // Without a delegate, the view from makeText stays. The same text goes to both.
            delegate?.let { toast.view = it.onCreateView(LayoutInflater.from(context), text) }
            return SweetToast(toast)
        }
    }
}
