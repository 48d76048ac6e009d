package cn.dralatia.filoink.evis_module.evis

import cn.dralatia.android.mvvmlite.IState

/**
 * Selected page index shared by tab bar and pager; 0 is the first.
 */
data class EvidenceState(
    val pageNum: Int = 0
) : IState
