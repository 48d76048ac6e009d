/*
 * Installs a fresh OnSeekBarChangeListenerImpl on the seek bar, after running init on it to set
 * its blocks.
 */
package cn.dralatia.android.avsdklite.listener

import androidx.appcompat.widget.AppCompatSeekBar

// listener: SeekBar#setOnSeekBarChangeListener
inline fun AppCompatSeekBar._setOnSeekBarChangeListener(init: OnSeekBarChangeListenerImpl.() -> Unit) {
    setOnSeekBarChangeListener(OnSeekBarChangeListenerImpl().apply(init))
}
