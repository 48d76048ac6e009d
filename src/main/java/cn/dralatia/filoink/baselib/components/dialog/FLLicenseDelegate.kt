/*
 * Shows a web page from the "url" param in a dialog with an icon close button. The web view is
 * built once in onCreateHolder and kept in fields. Each bind loads the URL into it, and
 * onViewDestroyed tears the container down and drops the view reference.
 */
package cn.dralatia.filoink.baselib.components.dialog

import android.view.LayoutInflater
import android.view.View

import cn.dralatia.android.quuikit.dialog.DialogHolder
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.android.quuikit.webview.QuWebView
import cn.dralatia.android.quuikit.webview.QuWebViewContainer
import cn.dralatia.filoink.baselib.R
import cn.dralatia.filoink.baselib.components.Icons

class FLLicenseDelegate : BaseDelegate() {

    private var container: QuWebViewContainer? = null
    /**
     * This is null before onCreateHolder and after onViewDestroyed, and in both cases onBindHolder
     * loads nothing.
     */
    private var webView: QuWebView? = null

    override fun onCreateView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_delegate_fl_license, null)
    }

    override fun onCreateHolder(holder: DialogHolder, dialogInterface: QuDialog) {
        val container = holder.getView<QuWebViewContainer>(R.id.webview_container)
        webView = QuWebView(holder.context())
        // webView is a mutable field, so it cannot be smart-cast; checkNotNull unwraps it and
        // throws if it is null.
        container.addWebView(checkNotNull(webView))
        this.container = container
    }

    override fun onBindHolder(holder: DialogHolder, params: QuDialog.Params, dialog: QuDialog) {
        holder.getView<QuIconView>(R.id.btn_close).icon(Icons.CLOSE)
        holder.getView<QuIconView>(R.id.btn_close)
            .setOnClickListener(FLLicenseCloseListener(dialog))
        webView?.loadUrl(params.parse<String>("url"))
    }

    override fun onViewDestroyed() {
        container?.onDestroy()
        webView = null
    }

}
