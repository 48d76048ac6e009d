/*
 * Runs the screenshot screen through the MVVMBaseActivity hooks. initComponents wires the back and
 * save buttons. initState shows the thumbnail and asks the view model to download the original.
 * observeVM maps the state's progress and download state onto the bar. The view model does the
 * download and the save, and the activity hands it the address and the target file.
 */
package cn.dralatia.filoink.media_module.largeImage

import android.os.Bundle
import android.view.View

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.filoink.media_module.R

import com.github.chrisbanes.photoview.PhotoView

import java.io.File

/**
 * The screenshot of a web page: the thumbnail first, then the original once it is downloaded;
 * the save button copies the original into the public Pictures folder.
 */
class WebScreenshotPreviewActivity : MVVMBaseActivity() {
    private val viewModel by lazy { activityViewModel(WebScreenshotPreviewViewModel::class.java) }
    private val rawUrl by lazy { parse<String>("raw_url") }
    /**
     * Named after the text after the last slash in rawUrl, so a/b/shot.png becomes shot.png in the
     * cache directory; an address with no slash is used whole.
     */
    private val original by lazy { File(cacheDir, rawUrl.substringAfterLast('/')) }

    override fun provideLayoutId(): Int = R.layout.activity_web_screenshot_preview

    override fun initComponents(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.btn_back).setOnClickListener { QuActivityManager.INSTANCE.finishActivity() }
        findViewById<View>(R.id.btn_save).setOnClickListener { viewModel.save(this, rawUrl) }
    }

    override fun initState(savedInstanceState: Bundle?) {
        show(parse("thumbnai_url"))
        viewModel.download(rawUrl, original)
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        // The progress is a 0..1 fraction that the bar scales to 0..100, so 0.37 shows as 37.
        viewModel.selectSubscribe(this, WebScreenshotPreviewState::downloadProgress) { progressBar.setProgress(it) }
        viewModel.selectSubscribe(this, WebScreenshotPreviewState::downloadState) {
            progressBar.setState(it)
            // Only success loads the downloaded file into the same PhotoView; on failure the bar
            // turns red and the thumbnail stays.
            if (it == ProgressBar.State.SUCCEED) show(original.path)
        }
    }

    private fun show(url: String) {
        QuImageLoader.Builder(this).setTarget(findViewById<PhotoView>(R.id.photo_view)).create().load(url)
    }
}
