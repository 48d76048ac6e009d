/*
 * Describes a consent checkbox with a link: the owner sets the checked state, hears state changes
 * and hears taps on the licence, and the state picks its own icon.
 */
package cn.dralatia.filoink.baselib.components.license

import cn.dralatia.filoink.baselib.components.Icons

interface ILicense {

    fun setState(state: State)

    fun onStateChange(block: (State) -> Unit)

    fun onLicenseClick(listener: () -> Unit)

    data class State(val checked: Boolean = false) {

        /**
         * The state after a tap on the box.
         */
        fun trigger() = copy(checked = !checked)

        fun getIcon() = if (checked) Icons.CHECKED else Icons.UNCHECKED
    }
}
