package cn.dralatia.filoink.blank

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.filoink.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar

/**
 * The placeholder for a feature in development (DevelopingInterceptor routes here): a back arrow
 * and a notice.
 */
class BlankActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blank)
        val appbar = findViewById<FLAppBar>(R.id.app_bar)
        appbar.setState(IAppbar.State(Icons.ARROW_LEFT))
        appbar.onBack { QuActivityManager.INSTANCE.finishActivity() }
    }
}
