/*
 * Indicator delegate for State markers: it claims only State items, inflates the
 * indicator_triangle layout without attaching it, and binds the State's drawable into the iv_img
 * view.
 */
package cn.dralatia.android.quuikit.indicator.buildin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes

import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.indicator.BaseDelegate
import cn.dralatia.android.quuikit.indicator.IndicatorVO

/**
 * A marker that shows icon.
 */
class Triangle : BaseDelegate() {

    data class State(@DrawableRes val icon: Int) : IndicatorVO

    override fun isForViewType(item: IndicatorVO): Boolean = item is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, item: IndicatorVO): View =
        inflater.inflate(R.layout.indicator_triangle, parent, false)

    /**
     * The cast holds because QuIndicator binds an item only with the first delegate whose
     * isForViewType accepted it.
     */
    override fun onBindView(view: View, item: IndicatorVO) =
        view.findViewById<ImageView>(R.id.iv_img).setImageResource((item as State).icon)
}
