/*
 * Contract for a status view: QuStatusLayout takes the first delegate whose isForViewType accepts
 * the status, inflates via onCreateView, then binds.
 */
package cn.dralatia.android.quuikit.statuslayout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The view of the statuses it claims.
 */
abstract class BaseDelegate {

    abstract fun isForViewType(status: StatusVO): Boolean

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View

    abstract fun onBindView(view: View, status: StatusVO)
}
