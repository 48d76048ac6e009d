/*
 * Adapts SeekBar.OnSeekBarChangeListener to optional lambdas. The underscore-prefixed setters
 * store a block, and each framework callback forwards its arguments to the matching block. A
 * callback does nothing when no block was set for it.
 */
package cn.dralatia.android.avsdklite.listener

import android.widget.SeekBar

class OnSeekBarChangeListenerImpl: SeekBar.OnSeekBarChangeListener {
    private var onStartTrackingTouch: ((seekBar: SeekBar) -> Unit)? = null
    private var onStopTrackingTouch: ((seekBar: SeekBar) -> Unit)? = null
    private var onProgressChanged: ((seekBar: SeekBar, progress: Int, fromUser: Boolean) -> Unit)? = null
    override fun onStartTrackingTouch(seekBar: SeekBar) { onStartTrackingTouch?.invoke(seekBar) }
    override fun onStopTrackingTouch(seekBar: SeekBar) { onStopTrackingTouch?.invoke(seekBar) }
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) { onProgressChanged?.invoke(seekBar, progress, fromUser) }
    /**
     * Calling a setter again replaces the earlier block instead of adding a second one.
     */
    fun _onStartTrackingTouch(block: (seekBar: SeekBar) -> Unit) { onStartTrackingTouch = block }
    fun _onStopTrackingTouch(block: (seekBar: SeekBar) -> Unit) { onStopTrackingTouch = block }
    fun _onProgressChanged(block: (seekBar: SeekBar, progress: Int, fromUser: Boolean) -> Unit) { onProgressChanged = block }
}
