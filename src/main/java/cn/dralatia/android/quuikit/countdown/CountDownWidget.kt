/*
 * Declares one contract method, start(), with no arguments and no result.
 */
package cn.dralatia.android.quuikit.countdown

interface CountDownWidget {
    fun start()
}
