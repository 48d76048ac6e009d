/*
 * MvRx state for the home screen: the item list defaults to HomePageRepo.list, and both async
 * results start Uninitialized.
 */
package cn.dralatia.filoink.evis_module.homepage

import android.net.Uri
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized

data class HomePageState(
    val items: List<ItemVO> = HomePageRepo.list,
    val request: Async<String> = Uninitialized,
    val takePhoto: Async<Uri> = Uninitialized

) : MvRxState
