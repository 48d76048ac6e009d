/*
 * Dispatches actions to a SpfDelight and reads the state from a fresh instance built by restart.
 * The checks therefore see what survived, not what one instance holds in memory.
 */
package cn.dralatia.filoink.baselib.spf

import cn.dralatia.filoink.baselib.dto.FLResult
import cn.dralatia.filoink.baselib.dto.ProfileResponse
import cn.dralatia.filoink.baselib.dto.auth.AuthInfoResp
import cn.dralatia.filoink.baselib.dto.auth.PersonInfoVO
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.po.AuthState
import cn.dralatia.filoink.baselib.po.ConfigState
import cn.dralatia.filoink.baselib.po.ProfileState
import cn.dralatia.filoink.baselib.spf.action.OnGuide
import cn.dralatia.filoink.baselib.spf.action.OnLogin
import cn.dralatia.filoink.baselib.spf.action.OnLogout
import cn.dralatia.filoink.baselib.spf.action.OnProfile
import cn.dralatia.filoink.baselib.spf.reducer.OnAuth
import cn.dralatia.filoink.constants.AuthStatus
import cn.dralatia.filoink.constants.AuthType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpfDelightTest {

    private fun restart() = SpfDelight(RuntimeEnvironment.getApplication())

    @Test
    fun loginGuideAndProfileSurviveARestart() {
        restart().apply {
            dispatch(OnLogin("token"))
            dispatch(OnGuide)
            dispatch(OnProfile(ProfileResponse(username = "ink", phone = "13800000001", eviCount = 20, eviUsed = 1)))
        }
        val state = restart().state
        assertEquals("token", state.login.token)
        assertEquals(false, state.config.showGuide)
        // ProfileResponse fields land under other names: username as userName, phone as mobile,
        // eviCount as eviTotal.
        assertEquals(ProfileState(userName = "ink", mobile = "13800000001", eviUsed = 1, eviTotal = 20), state.profile)
    }

    @Test
    fun logoutClearsLoginProfileAndAuthButKeepsTheGuide() {
        val spf = restart()
        spf.dispatch(OnLogin("token"))
        spf.dispatch(OnGuide)
        spf.dispatch(OnProfile(ProfileResponse(username = "ink")))
        // OnAuth takes the whole envelope; a person auth that succeeded gives its type, its status
        // and true.
        spf.dispatch(OnAuth(FLResult(0, "ok", AuthInfoResp(null, PersonInfoVO(AuthStatus.Person.AUTH_SUCCEED), AuthType.TYPE_PERSON))))
        assertEquals(AuthState(AuthType.TYPE_PERSON, AuthStatus.Person.AUTH_SUCCEED, true), spf.state.authState)

        spf.dispatch(OnLogout)
        // After logout a fresh state equals the default AppState except for showGuide false, so
        // only the guide setting outlives logout.
        assertEquals(AppState(config = ConfigState(showGuide = false)), restart().state)
    }
}
