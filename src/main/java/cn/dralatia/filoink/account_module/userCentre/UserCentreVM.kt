/*
 * Drives the user centre screen by starting an Rx chain for each action and folding its result
 * into UserCentreState through execute or setState. An avatar change runs from runtime permission
 * through the image picker, crop, upload and a profile dispatch. Clearing the cache and syncing
 * the profile rebuild the item list, using the image loader's disk cache size.
 */
package cn.dralatia.filoink.account_module.userCentre

import android.net.Uri

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.quimagepicker.imagePicker
import cn.dralatia.android.qupermission.permission
import cn.dralatia.android.quuikit.imageloader.QuImageLoader
import cn.dralatia.android.utillib.io2main
import cn.dralatia.android.utillib.observeOnMain
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.account_module.userCentre.repository.Repository
import cn.dralatia.filoink.baselib.RuntimeDenied
import cn.dralatia.filoink.baselib.dto.ProfileResponse
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.po.ProfileState
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.common.mvrx.BaseViewModel

import com.airbnb.mvrx.Success

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

class UserCentreVM(state: UserCentreState) : BaseViewModel<UserCentreState>(state) {

    val repository = Repository(FileRepository())

    private val imageLoader = QuImageLoader.Builder(BaseApp.INSTANCE)
            .create()

    /**
     * Errors from the auth info request are dropped by the empty Consumer, and the subscription is
     * disposed when the view model is cleared.
     */
    fun onResume() {
        repository.getAuthInfo()
                .io2main()
                .subscribe(onResumeConsumer, Consumer {})
                .disposeOnClear()
    }

    fun clearCache() {
        imageLoader.clearDiskCacheSize()
                .io2main()
                .execute {
                    // Items are rebuilt only on Success, so Loading or Fail update just the
                    // clearCache status and leave the list as it was.
                    copy(
                            items = if (it is Success) items.clearCacheNewList() else items,
                            clearCache = it
                    )
                }
    }

    /**
     * interval emits 0 once after 3000 ms and take(1) then completes the stream, so logoutConsumer
     * runs once on the main thread before logout turns Success.
     */
    fun logout() {
        Observable
                .interval(3000, TimeUnit.MILLISECONDS)
                .take(1)
                .observeOnMain()
                .doOnNext(logoutConsumer)
                .execute { copy(logout = it) }
    }

    /**
     * Replaces the whole item list with one built from the given profile and the current disk
     * cache size.
     */
    fun syncProfile(profile: ProfileState) {
        setState {
            copy(
                items = repository.getDataList(
                    profile,
                    imageLoader.diskCacheSize
                )
            )
        }
    }

    /**
     * The camera picker opens only after the runtime permission is granted; on denial,
     * RuntimeDenied gets the denied and settings-resume callbacks.
     */
    fun requestCamera(activity: FragmentActivity) {
        permission(activity)
                .runtime()
                .permission(PERMISSIONS)
                .denied(RuntimeDenied(
                        onCameraDenied,
                        onCameraSettingsResume
                ))
                .granted { useImagePicker(activity, MediaType.Camera) }
                .start()
    }

    fun useImagePicker(activity: FragmentActivity, mediaType: MediaType) {
        activity.imagePicker(MIME_TYPES)
                .goForResult(mediaType)
                .toImageCrop(activity)
                .upgradeAvatar()
                .execute { copy(upgradeAvatar = it) }
    }

    private fun Observable<Uri>.toImageCrop(activity: FragmentActivity): Observable<File> = this.compose(
            toImageCropTransformer(activity)
    )

    /**
     * flatMap uploads each cropped file, and doOnNext runs saveToDisk before the response reaches
     * execute, so the profile is dispatched before upgradeAvatar becomes Success.
     */
    private fun Observable<File>.upgradeAvatar(): Observable<ProfileResponse> = this.compose(
            ObservableTransformer<File, ProfileResponse> { upstream ->
                upstream.flatMap { file ->
                    repository.upgradeAvatar(file)
                            .toObservable()
                            .io2main()
                            .doOnNext(saveToDisk)
                }
            }
    )

    /**
     * It is read when an avatar chain is built, which happens after construction, so declaring it
     * below upgradeAvatar causes no problem.
     */
    val saveToDisk = Consumer<ProfileResponse> {
        SpfDelight.INSTANCE.dispatch(
                OnProfile(it)
        )
    }
}
