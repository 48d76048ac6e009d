package cn.dralatia.filoink.common.mvrx

import com.airbnb.mvrx.BaseMvRxFragment

/**
 * A Fragment that MvRx view models can be bound to; screens render through their own
 * subscriptions, so invalidate does nothing.
 */
abstract class MVRXWrapperFragment : BaseMvRxFragment() {
    override fun invalidate() {}
}
