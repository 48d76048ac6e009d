package cn.dralatia.filoink.evis_module.detail

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.IState
import cn.dralatia.android.quuikit.sweetadapter.ItemVO

/**
 * The items list is what the screen displays. Both Async fields start as Uninitialized.
 */
data class EvidenceDetailState(
    val items: List<ItemVO> = listOf(),
    val detail: Async<List<ItemVO>> = Async.Uninitialized,
    val notarize: Async<String> = Async.Uninitialized
) : IState
