/*
 * Helpers shared by the built-in status delegates: inflateStatus creates the common status layout
 * without attaching it, since QuStatusLayout adds it itself, and showStatus fills that layout.
 */
package cn.dralatia.android.quuikit.statuslayout.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.ifShow

internal fun inflateStatus(inflater: LayoutInflater, parent: ViewGroup): View =
    inflater.inflate(R.layout.uikit_status_layout, parent, false)

/**
 * Fills the built-in status view; the retry button shows only with onRetry.
 */
internal fun View.showStatus(@DrawableRes image: Int, text: String, loading: Boolean, onRetry: (() -> Unit)? = null) {
    findViewById<ImageView>(R.id.iv_img).setImageResource(image)
    findViewById<View>(R.id.loading).ifShow { loading }
    findViewById<TextView>(R.id.tv_content).text = text
    findViewById<View>(R.id.tv_retry).apply {
        ifShow { onRetry != null }
        // The click listener is set even when the button is hidden; with onRetry null a click does
        // nothing.
        setOnClickListener { onRetry?.invoke() }
    }
}
