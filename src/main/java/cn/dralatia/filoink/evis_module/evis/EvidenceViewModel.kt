/*
 * Builds a view model whose state starts as a default EvidenceState.
 */
package cn.dralatia.filoink.evis_module.evis

import cn.dralatia.android.mvvmlite.BaseViewModel

class EvidenceViewModel : BaseViewModel<EvidenceState>(EvidenceState())
