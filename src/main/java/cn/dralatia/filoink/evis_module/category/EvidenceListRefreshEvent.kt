package cn.dralatia.filoink.evis_module.category

/**
 * @desc: 刷新数据
 */
data class EvidenceListRefreshEvent(val type: CategoryType)
