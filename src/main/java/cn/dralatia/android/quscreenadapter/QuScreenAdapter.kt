package cn.dralatia.android.quscreenadapter

import android.app.Application

/**
 * The QuScreenAdapter class should be instantiated from the
 * Application class in the onCreate method and should be initialized.
 */
class QuScreenAdapter private constructor(
    private val application: Application,
    internal val quAdapter: QuAdapter,
    internal val designSize: Int
) {

    /**
     * Builder values are copied here, so later builder changes do not affect this instance.
     */
    constructor(builder: Builder) : this(
        builder.application,
        builder.quAdapter,
        builder.designSize
    )

    /**
     * Initializes the screen adapter by registering activity lifecycle callbacks
     * that adapt every created activity to the design size.
     */
    fun initialize() {
        // Each call registers another callback, so call this once.
        application.registerActivityLifecycleCallbacks {
            // Activities are adapted only when created, so activities created before initialize
            // keep their metrics. This never calls cancelAdapt.
            onActivityCreated { activity, _ ->
                activity?.let {
                    quAdapter.adapt(it, designSize)
                }
            }
        }
    }

    /**
     * Builder class that should be used to build the library desired
     * configuration and then the builder can be used to generate an
     * instance of the QuScreenAdapter class.
     *
     * The builder takes the application as argument and above that
     * other arguments are optional.
     */
    class Builder(val application: Application) {

        var isDebug = true
            private set

        /**
         * The number of dp that the activity width is mapped to.
         */
        var designSize = 360
            private set

        /**
         * The default adapter is built from this builder's application; setAdapter replaces it.
         */
        var quAdapter: QuAdapter = QuAdapterImpl(application)
            private set

        fun setDebug(debug: Boolean): Builder {
            isDebug = debug
            return this
        }

        fun setDesignSize(designSize: Int): Builder {
            this.designSize = designSize
            return this
        }

        fun setAdapter(quAdapter: QuAdapter): Builder {
            this.quAdapter = quAdapter
            return this
        }

        fun build(): QuScreenAdapter {
            return QuScreenAdapter(this)
        }

    }

}
