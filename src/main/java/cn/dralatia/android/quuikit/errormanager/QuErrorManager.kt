package cn.dralatia.android.quuikit.errormanager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.errormanager.parser.DefaultParser
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser

/**
 * Runs an error through the parsers in the order added, then through DefaultParser, and the
 * first parser that handles it hands a QuError to the handler.
 */
class QuErrorManager private constructor(private val source: Source) {

    private var error: Throwable? = null
    private val parsers = mutableListOf<ErrorParser>()
    private var handler: ErrorParser.OnErrorHandler? = null

    fun exception() = this

    fun error(error: Throwable) = apply { this.error = error }

    fun parser(parser: ErrorParser) = apply { parsers.add(parser) }

    fun handler(handler: ErrorParser.OnErrorHandler) = apply { this.handler = handler }

    fun start() {
        val request = RealChain.Request(source, error ?: return, handler ?: return)
        RealChain(parsers + DefaultParser(), 0, request).proceed(request)
    }

    companion object {
        fun with(activity: FragmentActivity) = QuErrorManager(ActivitySource(activity))

        fun with(fragment: Fragment) = QuErrorManager(FragmentSource(fragment))
    }
}
