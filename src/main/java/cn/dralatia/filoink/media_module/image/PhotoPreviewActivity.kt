/*
 * Shows one image in a zoomable PhotoView. initState puts the value that parse returns for "url"
 * into the view model's state, and observeVM hands each url that the url subscription delivers to
 * QuImageLoader, targeting the photo_view widget. The back button closes the screen.
 */
package cn.dralatia.filoink.media_module.image

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView

import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.filoink.media_module.R

import com.github.chrisbanes.photoview.PhotoView

class PhotoPreviewActivity : MVVMBaseActivity() {
    override fun provideLayoutId(): Int = R.layout.activity_image_preview

    /**
     * Created on first access, so the view model is obtained only once something reads it.
     */
    private val viewModel: PhotoPreviewViewModel by lazy {
        activityViewModel(PhotoPreviewViewModel::class.java)
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        // The safe cast makes the click do nothing if the view's context is not an Activity.
        findViewById<AppCompatImageView>(R.id.btn_back).setOnClickListener {
            (it.context as? Activity)?.finish()
        }
    }

    override fun initState(savedInstanceState: Bundle?) {
        viewModel.setState {
            copy(
                url = parse("url")
            )
        }
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        viewModel.selectSubscribe(this, PhotoPreviewState::url) {
            QuImageLoader.Builder(this@PhotoPreviewActivity)
                .setTarget(findViewById<PhotoView>(R.id.photo_view))
                .create()
                .load(it)
        }
    }
}
