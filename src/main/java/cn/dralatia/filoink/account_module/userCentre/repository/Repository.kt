/*
 * Provides the data for the user centre screen: the ordered list of rows built from a profile and
 * a cache size, the avatar upload, and the auth info request. It gets UserApi and AuthApi from
 * QuClient.INSTANCE once, when the Repository is created. FileRepository is passed in, and
 * upgradeAvatar is the only method that uses it.
 */
package cn.dralatia.filoink.account_module.userCentre.repository

import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.buildin.Divider
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space
import cn.dralatia.filoink.account_module.userCentre.delegate.AuthDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.ClearDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.EmailDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.LogoutDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.MobileDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.ModifyPwdDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.UpdateDelegate
import cn.dralatia.filoink.account_module.userCentre.delegate.UserInfoDelegate
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.delegates.AppBarDelegate
import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.ProfileResponse
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.http.FileRepository
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.po.ProfileState
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

class Repository(private val fileRepository: FileRepository) {

    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)

    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /**
     * The upload runs first and its result goes through handle(). Because the calls are chained
     * with flatMap, userApi.avatar runs only after the upload emits a value. An error from the
     * upload ends the chain before avatar is called.
     */
    fun upgradeAvatar(file: File): Single<ProfileResponse> {
        return fileRepository.upload(file, 5)
            .handle().flatMap { userApi.avatar(body = it) }
            .handle()
    }

    /**
     * The order of this list is the order of the rows on screen. Each delegate picks its rows by
     * State type, as UserInfoDelegate does. The password row always shows a fixed mask and never
     * the real value. The version shown by the update row is a fixed string. Space and Divider
     * rows separate the account fields from the settings rows.
     */
    fun getDataList(profile:ProfileState,cacheSize:Long): List<ItemVO> {
        return listOf(
            AppBarDelegate.State(IAppbar.State(Icons.ARROW_LEFT)),
            UserInfoDelegate.State(profile.userName,profile.avatar),
            MobileDelegate.State("手机号",profile.mobile,false),
            ModifyPwdDelegate.State("密码","********"),
            EmailDelegate.State("邮箱",profile.email),
            Space.State(13),
            Divider.State(),
            Space.State(13),
            AuthDelegate.State("实名认证",profile.authType,profile.authStatus),
            ClearDelegate.State("清除缓存",cacheSize),
            UpdateDelegate.State("检查更新","1.0.0"),
            LogoutDelegate.State("退出登录")
        )
    }

    /**
     * Unlike upgradeAvatar, this call does not apply handle(). Callers get the FLResult wrapper as
     * the API returns it and must unpack it themselves.
     */
    fun getAuthInfo(): Observable<FLResult<AuthInfoResp>> = authApi.getAuthInfo()

}
