/*
 * Shows the user-centre screen as a RecyclerView of delegate rows whose click callbacks either
 * open other screens through the router or call the view model. The view model's state drives the
 * screen: new item lists are pushed into the adapter, failed cache clearing or avatar upload goes
 * to the error manager, and logout shows a progress dialog, then opens login and finishes every
 * activity on success. Profile changes in the global store are forwarded to the view model through
 * syncProfile. Top-level helpers supply the avatar-source labels, store-dispatching consumers,
 * camera-permission callbacks and a transformer that crops a picked image to a square JPEG.
 */
package cn.dralatia.filoink.account_module.userCentre

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.quimagepicker.MediaType
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.createBottomSheetDialog
import cn.dralatia.android.quuikit.dialog.createProgressDialog
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.quuikit.toast.showToast
import cn.dralatia.filoink.BaseApp
import cn.dralatia.filoink.account_module.AuthInfoInterceptor
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.userCentre.delegate.AuthDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.ClearDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.EmailDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.LogoutDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.MobileDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.ModifyPwdDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.UpdateDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.UserInfoDelegate
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.delegates.AppBarDelegate
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.common.mvrx.isFail
import cn.dralatia.filoink.common.mvrx.isLoading
import cn.dralatia.filoink.common.mvrx.isSuccess

import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.viewModel

import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_user_centre.*

class UserCentreActivity : BaseActivity() {

    override fun getLayoutRes() = R.layout.activity_user_centre

    companion object {
        const val PATH = "user_centre"
    }

    // Built as a field initializer; it is shown while logout is loading and hidden again in
    // toLogin.
    val progressDialog = createProgressDialog(this, "加载中...")

    val vm: UserCentreVM by viewModel()

    override fun initWidget() {
        // Item animations are off, so rows replaced by update are redrawn without animation.
        rcv_list.itemAnimator = null
        // Every delegate is added before initialize() is called on the binding.
        rcv_list.bind()
            .add(AppBarDelegate({ finish() }))
            .add(UserInfoDelegate(upgradeUsername, upgradeAvatar))
            .add(MobileDelegate())
            .add(ModifyPwdDelegate {
                Router.getInstance().build("modify_pwd").go(this)
            })
            .add(EmailDelegate(toBindEmail))
            .add(AuthDelegate(toAuthResult))
            .add(ClearDelegate { vm.clearCache() })
            .add(UpdateDelegate())
            .add(LogoutDelegate { vm.logout() })
            .initialize()
    }

    // Ignores the row state and offers the two picture sources in a bottom sheet, whose tapped
    // item is handed to pickPhotoBy.
    private val upgradeAvatar: (UserInfoDelegate.State) -> Unit = {
        createBottomSheetDialog(listOf(PHOTO, GALLERY), pickPhotoBy).show()
    }


    // Matches on the item title, so the labels listed in upgradeAvatar and these branches must use
    // the same PHOTO and GALLERY constants; any other title does nothing.
    private val pickPhotoBy = { item: ListItemDelegate.State ->
        when (item.title) {
            PHOTO -> vm.requestCamera(this)
            GALLERY -> vm.useImagePicker(this, MediaType.Gallery)
            else -> {
            }
        }
    }

    // The current username travels as "old_value" to the rename screen.
    private val upgradeUsername: (UserInfoDelegate.State) -> Unit = { state ->
        //修改昵称
        Router.getInstance().build("account/username")
            .with("old_value", state.username)
            .go(this)
    }

    private val toBindEmail: (EmailDelegate.State) -> Unit = {
        Router.getInstance().build("account/getCode").with("action", "@bind_email").go(this)
    }

    // AuthInfoInterceptor is attached to the route before go() runs it.
    private val toAuthResult: (AuthDelegate.State) -> Unit = {
        //认证结果
        Router.getInstance().build("account/authResult")
            .addInterceptor(AuthInfoInterceptor())
            .go(this)
    }

    // The argument is ignored so the lambda fits isSuccess. The dialog is hidden before
    // navigating, and finishAllActivity clears the stack, including this screen.
    val toLogin = { _: Any ->
        progressDialog.hide()
        Router.getInstance().build("login").go(this)
        QuActivityManager.INSTANCE.finishAllActivity()
    }

    // Each throwable runs through the error manager with the app's parser and handler, bound to
    // this activity.
    private val errorHandler = { t: Throwable ->
        QuErrorManager.with(this).exception().error(t)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    override
    fun onResume() {
        super.onResume()
        vm.onResume()
    }

    override
    fun observeVM() {
        // UniqueOnly keys each subscription, so an already delivered clear-cache failure is not
        // reported again when the subscription restarts.
        vm.selectSubscribe(
            this, UserCentreState::clearCache,
            deliveryMode = UniqueOnly("clearCache")
        ) {
            it.isFail(errorHandler)
        }

        vm.selectSubscribe(this, UserCentreState::upgradeAvatar, UniqueOnly("upgradeAvatar")) {
            it.isFail(errorHandler)
        }

        // Loading shows the dialog, and success leaves the screen through toLogin.
        vm.selectSubscribe(this, UserCentreState::logout) {
            it.isLoading { progressDialog.show() }
            it.isSuccess(toLogin)
        }

        vm.selectSubscribe(this, UserCentreState::items) {
            rcv_list.update(it)
        }

        // Each profile value in the global store is passed to the view model, which can then emit
        // new items to the list subscription.
        SpfDelight.INSTANCE.store.selectSubscribe(this, AppState::profile) {
            Log.d("userCentre", "profile $it")
            vm.syncProfile(it)
        }
    }

}

const val PHOTO = "拍照"
const val GALLERY = "从手机相册中选择"

val MIME_TYPES = listOf("image/bmp", "image/jpeg", "image/jpeg", "image/png")

val PERMISSIONS = listOf(Manifest.permission.CAMERA)

/**
 * The rows with the cache row's size set to 0, after the cache was emptied.
 */
fun List<ItemVO>.clearCacheNewList(): List<ItemVO> = map { if (it is ClearDelegate.State) it.copy(cacheSize = 0L) else it }

/**
 * Stores the fetched auth info; the store then refreshes the profile, which redraws the rows.
 */
val onResumeConsumer = Consumer<FLResult<AuthInfoResp>> { SpfDelight.INSTANCE.dispatch(OnAuth(it)) }

/**
 * The emitted Long is ignored; every emission dispatches OnLogout to the store.
 */
val logoutConsumer = Consumer<Long> { SpfDelight.INSTANCE.dispatch(OnLogout) }

/**
 * The camera permission was refused (onCameraDenied), or the user came back from the
 * settings screen (onCameraSettingsResume), where a new tap asks again.
 */
val onCameraDenied: () -> Unit = { BaseApp.INSTANCE.showToast("未获得相机权限，无法拍照") }

/**
 * Deliberately does nothing.
 */
val onCameraSettingsResume: () -> Unit = {}

/**
 * Crops the picked picture to its centred square and writes it to the cache folder as a JPEG.
 */
fun toImageCropTransformer(activity: FragmentActivity) = ObservableTransformer<Uri, File> { upstream ->
    upstream.observeOn(Schedulers.io()).map { uri ->
        val picture = activity.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        // The square's side is the shorter edge, and the crop is centred: a 400×300 picture gives
        // side 300, x offset (400−300)/2 = 50 and y offset 0.
        val side = minOf(picture.width, picture.height)
        val square = Bitmap.createBitmap(picture, (picture.width - side) / 2, (picture.height - side) / 2, side, side)
        File(activity.cacheDir, "avatar.jpg").apply {
            // Written at quality 90 to the fixed name avatar.jpg, so each crop overwrites the
            // previous file in the cache folder.
            outputStream().use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }
}
