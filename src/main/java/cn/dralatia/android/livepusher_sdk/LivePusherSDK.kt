/*
 * Collects SDK settings through a builder and, on initialize, passes the logger flag, key and
 * license to an initializer that the configured factory creates. Each Builder setter replaces the
 * immutable Config with a copy, so setters can be chained in any order before build.
 */
package cn.dralatia.android.livepusher_sdk

import cn.dralatia.android.livepusher_sdk.core.AbsInitializerFactory

class LivePusherSDK private constructor(private val config: Config) {
    private constructor(builder: Builder) : this(builder.config)

    data class Config(
        val key: String = "",
        val license: String = "",
        val useLogger: Boolean = true,
        val factory: AbsInitializerFactory? = null
    )

    class Builder {
        var config: Config = Config()
            private set

        fun setLicense(license: String): Builder {
            config = config.copy(license = license)
            return this
        }

        fun setKey(key: String): Builder {
            config = config.copy(key = key)
            return this
        }

        fun useLogger(enabled: Boolean): Builder {
            config = config.copy(useLogger = enabled)
            return this
        }

        fun setFactory(factory: AbsInitializerFactory): Builder {
            config = config.copy(factory = factory)
            return this
        }

        fun build() = LivePusherSDK(this)
    }

    /**
     * This runs at construction, so build() throws IllegalStateException when setFactory was never
     * called, because the default factory is null.
     */
    private val factory: AbsInitializerFactory = checkNotNull(config.factory)

    fun initialize() {
        factory.createInitializer().initialize(config.useLogger, config.key, config.license)
    }
}
