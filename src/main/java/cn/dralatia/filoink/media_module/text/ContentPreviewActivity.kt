/*
 * Shows a string passed to the activity under the key "content" in a text view, under an app bar
 * whose back arrow finishes the activity. initState fills the content field and observeVM copies
 * it into the view, so the text appears only if initState has run first.
 */
package cn.dralatia.filoink.media_module.text

import android.os.Bundle
import android.widget.TextView

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.media_module.R

class ContentPreviewActivity : MVVMBaseActivity() {
    /**
     * Stays null until initState parses it, and a null value leaves the text view empty.
     */
    private var content: String? = null

    override fun provideLayoutId() = R.layout.activity_preview_text

    override fun initComponents(savedInstanceState: Bundle?) {
        // back
        val appbar = findViewById<FLAppBar>(R.id.app_bar)
        appbar.setState(IAppbar.State(Icons.ARROW_LEFT))
        appbar.onBack {
            QuActivityManager.INSTANCE.finishActivity()
        }
    }

    override fun initState(savedInstanceState: Bundle?) {
        content = this.parse("content")
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        val textView = findViewById<TextView>(R.id.tv_content)
        textView.text = content
    }
}
