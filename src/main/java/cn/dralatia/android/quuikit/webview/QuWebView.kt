/*
 * A WebView subclass that takes only a Context.
 */
package cn.dralatia.android.quuikit.webview

import android.content.Context
import android.webkit.WebView

class QuWebView(context: Context) : WebView(context)
