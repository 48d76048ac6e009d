package cn.dralatia.filoink.evis_module.homepage

import androidx.fragment.app.Fragment

import cn.dralatia.android.quimagepicker.imagePicker
import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.common.mvrx.BaseViewModel
import cn.dralatia.filoink.evis_module.homepage.delegate.EvisItem

import cn.dralatia.android.quclient.QuClient

class HomePageVM(state: HomePageState) : BaseViewModel<HomePageState>(state) {
    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)
    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /**
     * Fetches auth info and saves its token to Prefs before the verify request for this item's
     * type is issued. On success, state.request becomes the tapped item's path and the verify
     * response is discarded.
     */
    fun verify(state: EvisItem.State) {
        val observable = authApi.getAuthInfo()
            .doOnNext { Prefs[Key.CCS_TOKEN] = it.data?.token }
            .flatMap { userApi.verify(state.type).toObservable() }
            .handle()
            .io2main()
            .map { state.path }

        execute(observable) { copy(request = it) }
    }

    fun takePhoto(fragment: Fragment) {
        val selector = fragment.imagePicker(MIME_TYPES)
        // Opens the picker on the camera, and the picked result is copied into state.takePhoto.
        val observable = selector.goForResult(MediaType.Camera)
        execute(observable) { copy(takePhoto = it) }
    }
}
