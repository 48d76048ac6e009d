/*
 * Typed Activity getters for an FLAppBar and a WebView by id; each access runs findViewById again,
 * with no caching.
 */
package kotlinx.android.synthetic.main.activity_auth_face_detect

import android.app.Activity
import android.webkit.WebView

import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar

val Activity.app_bar: FLAppBar get() = findViewById(R.id.app_bar)

val Activity.webView: WebView get() = findViewById(R.id.webView)
