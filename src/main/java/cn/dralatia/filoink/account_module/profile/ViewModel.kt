/*
 * Loads the user's profile and turns it into the item list shown by ViewDelegate. getProfile
 * requests the profile, caches it through save2Disk, and maps it with mapper into ItemVO rows;
 * while the request has no value, the state falls back to rows rebuilt by fromDisk from the cached
 * profile. mapper and fromDisk build the same row layout from two sources, so a layout change must
 * be made in both to keep the cached and fresh screens alike.
 */
package cn.dralatia.filoink.account_module.profile

import android.app.Application
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.buildin.Divider
import cn.dralatia.android.quuikit.sweetadapter.buildin.Space
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.profile.delegate.OptionDelegate
import cn.dralatia.filoink.account_module.profile.delegate.ProgressDelegate
import cn.dralatia.filoink.account_module.profile.delegate.UserInfoDelegate
import cn.dralatia.filoink.account_module.widgets.AuthView
import cn.dralatia.filoink.baselib.dto.ProfileResponse
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.AuthApi
import cn.dralatia.filoink.baselib.http.service.UserApi
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(
    application,
    ViewDelegate.State()
) {
    private val userApi = QuClient.INSTANCE.provideApi(UserApi::class.java)
    private val authApi = QuClient.INSTANCE.provideApi(AuthApi::class.java)

    /**
     * Row order is fixed: top spacing, the user card, two usage bars with used and total counts,
     * spacing around a divider, then two option rows whose last argument is the route ViewDelegate
     * opens on tap.
     */
    private val mapper: (ProfileResponse) -> List<ItemVO> = { profileResp ->
        listOf(
            Space.State(56),
            UserInfoDelegate.State(
                profileResp.head.url,
                profileResp.username,
                AuthView.State(profileResp.authType, profileResp.authStatus)
            ),
            ProgressDelegate.State(
                "存证余额",
                profileResp.eviUsed,
                profileResp.eviCount,
                Color.parseColor("#FE6859")
            ),
            ProgressDelegate.State(
                "取证余额",
                profileResp.forUsed,
                profileResp.forCount,
                Color.parseColor("#FEA755")
            ),
            Space.State(9),
            Divider.State(),
            Space.State(10),
            OptionDelegate.State(R.mipmap.ic_personal_info, "个人资料", "user_centre"),
            OptionDelegate.State(R.mipmap.ic_about_us, "关于我们", "account/aboutUs")
        )
    }

    fun getProfile() {
        // Caching runs in doOnNext, so every profile that reaches the stream is also saved to
        // disk.
        execute(
            userApi.profile()
                .handle()
                .io2main()
                .doOnNext(::save2Disk),
            mapper
        ) { async ->
            // Show the cached profile until the request has produced items
            copy(
                async() ?: fromDisk(),
                async
            )
        }

    }


    private fun fromDisk(): List<ItemVO> {
        // Reads the profile last stored by the OnProfile dispatch; its field names differ from
        // ProfileResponse (avatar, eviTotal, forTotal) but fill the same positions as in mapper.
        val profileState = SpfDelight.INSTANCE.state.profile
        return listOf(
            Space.State(56),
            UserInfoDelegate.State(
                profileState.avatar,
                profileState.userName,
                AuthView.State(profileState.authType, profileState.authStatus)
            ),
            ProgressDelegate.State(
                "存证余额",
                profileState.eviUsed,
                profileState.eviTotal,
                Color.parseColor("#FE6859")
            ),
            ProgressDelegate.State(
                "取证余额",
                profileState.forUsed,
                profileState.forTotal,
                Color.parseColor("#FEA755")
            ),
            Space.State(9),
            Divider.State(),
            Space.State(10),
            OptionDelegate.State(R.mipmap.ic_personal_info, "个人资料", "user_centre"),
            OptionDelegate.State(R.mipmap.ic_about_us, "关于我们", "account/aboutUs")
        )
    }

    private fun save2Disk(profile: ProfileResponse) {
        // The dispatch is posted to the main looper, so the stored profile is updated on the main
        // thread whichever thread calls this.
        Handler(Looper.getMainLooper()).post {
            SpfDelight.INSTANCE.dispatch(OnProfile(profile))
        }
        // Each saved profile also triggers a fresh auth info request whose result is stored
        // through OnAuth; the empty subscribe callbacks discard both the value and any error.
        authApi.getAuthInfo()
            .io2main()
            .doOnNext {
                SpfDelight.INSTANCE.dispatch(OnAuth(it))
            }
            .subscribe({}, {})
    }

}
