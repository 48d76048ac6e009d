/*
 * Builds the home screen as a delegate-based RecyclerView and turns MvRx state changes into list
 * updates, navigation and error handling. Item clicks go to vm.verify. A successful request string
 * is routed by redirect, which either asks for the camera permission, shows a toast or navigates
 * to that string. A successful takePhoto Uri is opened as a File in the photo form, and failures
 * of both async properties share one error pipeline.
 */
package cn.dralatia.filoink.evis_module.homepage

import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.core.net.toFile
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.errormanager.FragmentSource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.delegates.AppBarDelegate
import cn.dralatia.filoink.common.BaseFragment
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.homepage.delegate.BannerDelegate
import cn.dralatia.filoink.evis_module.homepage.delegate.EvisDelegate
import cn.dralatia.filoink.evis_module.homepage.delegate.EvisItem
import cn.dralatia.filoink.extensions.throttleFirstClick
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel

val MIME_TYPES = listOf("image/bmp", "image/jpeg", "image/jpeg", "image/png")
val PERMISSIONS = listOf("android.permission.CAMERA")

class HomePageFragment : BaseFragment() {

    private val vm: HomePageVM by fragmentViewModel()

    override fun getLayoutRes(): Int = R.layout.fragment_homepage


    override fun initWidget() {

        // Delegates are added before initialize. onItemClick is a property set when the fragment
        // is constructed, so it already holds a value when this runs.
        requireView().findViewById<RecyclerView>(R.id.rcv_list).bind().add(AppBarDelegate()).add(EvisDelegate(onItemClick)).add(BannerDelegate()).initialize()
        requireView().findViewById<FLAppBar>(R.id.app_bar).setState(IAppbar.State(title = "首页"))
        requireView().findViewById<ImageView>(R.id.imQRScan).throttleFirstClick {
            Router.getInstance().build("/QRCodeScan").go(this)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("homePage","test onResume")
    }


    override fun initData() {
    }


    override fun observeVM() {
        // Runs each time the items list in state changes and pushes the whole list into the
        // adapter set up in initWidget; the first value is the HomePageRepo default.
        vm.selectSubscribe(this, HomePageState::items) {
            Log.d("homePage","itemsCHange")
            requireView().findViewById<RecyclerView>(R.id.rcv_list).update(it)

        }
        // UniqueOnly with distinct ids keeps each async result from being delivered again to a
        // recreated view, and the two subscriptions apart.
        vm.asyncSubscribe(this, HomePageState::request, UniqueOnly("request"), error, redirect)
        vm.asyncSubscribe(this, HomePageState::takePhoto, UniqueOnly("takePhone"), error, toForm)
    }


    private val onItemClick: (EvisItem.State) -> Unit = {
        vm.verify(it)
    }

    // Handles the successful request value: two keys are handled here and any other string is used
    // as a router path.
    private val redirect: (String) -> Unit = {
        when (it) {
            "forensics_photo" -> requestPermissions()
            "forensics_screen_record" -> showToast("敬请期待")
            else -> Router.getInstance().build(it).go(this)
        }
    }

    // toFile accepts only file-scheme Uris and throws otherwise, so the takePhoto result must be a
    // file Uri.
    private val toForm: (Uri) -> Unit = {
        Router.getInstance().build("forensics_photo_form").with("file", it.toFile()).go(this)
    }

    private val error: (Throwable) -> Unit = {
        QuErrorManager
                .with(this)
                .exception()
                .error(it)
                .parser(FLCustomErrorParser(FragmentSource(this)))
                .handler(FLCustomErrorHandler())
                .start()
    }

    // takePhoto runs only after CAMERA is granted; both lambdas given to RuntimeDenied are empty.
    private fun requestPermissions() {
        permission().runtime().permission(PERMISSIONS).denied(RuntimeDenied({}, {})).granted {
            takePhoto()
        }.start()
    }

    // The resulting Uri comes back through HomePageState.takePhoto and is delivered to toForm.
    private fun takePhoto() {
        vm.takePhoto(this)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("homePage","onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("homePage","onDetach")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("homePage","onDestroy")
    }

}
