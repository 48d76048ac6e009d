/*
 * Holds the user centre screen's list items and one Async status for each long-running action
 * (avatar upload, cache clearing, logout), each starting Uninitialized.
 */
package cn.dralatia.filoink.account_module.userCentre

import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.filoink.baselib.dto.ProfileResponse

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class UserCentreState(
        val items: List<ItemVO> = emptyList(),
        val upgradeAvatar: Async<ProfileResponse> = Uninitialized,
        val clearCache: Async<Any> = Uninitialized,
        val logout: Async<Any> = Uninitialized
) : MvRxState
