/*
 * Abstract source of the Initializer used to set up the SDK.
 */
package cn.dralatia.android.livepusher_sdk.core

abstract class AbsInitializerFactory {
    abstract fun createInitializer(): Initializer
}
