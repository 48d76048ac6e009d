/*
 * Declares operations that close, check for, or bring forward activities addressed by route path
 * or by class. The optional completion and not-found callbacks default to null.
 */
package cn.dralatia.android.qurouter

interface IActivityManager {

    fun finishAllActivity()

    fun finishActivity()

    fun finishActivity(path: String)

    fun clearTop(path: String, include: Boolean)

    fun finishAllActivityExcept(path: String, onComplete: (() -> Unit)? = null)

    fun finishAllByRange(beginClazz: Class<out Any>, endClazz: Class<out Any>)

    fun finishAllByRange(begin: String, end: String)

    fun isExistActivity(path: String): Boolean

    fun navigateToActivity(path: String, notFound: (() -> Unit)? = null)
}
