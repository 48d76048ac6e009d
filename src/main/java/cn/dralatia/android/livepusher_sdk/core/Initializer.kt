/*
 * One-shot SDK setup taking a logging switch, key and license.
 */
package cn.dralatia.android.livepusher_sdk.core

interface Initializer {
    fun initialize(useLogger: Boolean, key: String, license: String)
}
