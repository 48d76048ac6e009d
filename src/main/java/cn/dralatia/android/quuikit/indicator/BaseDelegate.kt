package cn.dralatia.android.quuikit.indicator

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One marker type of a QuIndicator: claims its markers, creates their view and binds them.
 */
abstract class BaseDelegate {

    abstract fun isForViewType(item: IndicatorVO): Boolean

    abstract fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: IndicatorVO): View

    abstract fun onBindView(view: View, item: IndicatorVO)
}
