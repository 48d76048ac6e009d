package cn.dralatia.filoink.account_module.auth.company.submit.vo

import cn.dralatia.android.quuikit.sweetadapter.ItemVO

/**
 * A section header of the form; it sends nothing.
 */
data class SubmitSectionVO(val title: String) : ItemVO
