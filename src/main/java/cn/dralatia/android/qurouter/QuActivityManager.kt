/*
 * The list grows in onActivityCreated and shrinks in onActivityDestroyed. Each finish operation
 * picks activities by route key, by class range or from the top, and finishes a snapshot of them.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.app.Application

/**
 * The stack of live activities, oldest first; route keys name activity classes through
 * Router's route table.
 */
enum class QuActivityManager : IActivityManager {
    INSTANCE;

    private val activities = ArrayList<Activity>()

    /**
     * Feeds the stack; call once from Application.onCreate, before the first Activity.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksImpl().apply {
            _onActivityCreated { activity, _ -> activities.add(activity) }
            _onActivityDestroyed { activities.remove(it) }
        })
    }

    private fun classOf(path: String) = Router.instance.routeTable()[path]

    /**
     * Copies first. A subList or filtered view of activities must not change under the loop if a
     * callback removes an activity.
     */
    private fun finish(list: List<Activity>) = list.toList().forEach { it.finish() }

    override fun finishAllActivity() = finish(activities)

    override fun finishActivity() {
        // Skips activities already finishing, so two calls in a row close two different
        // activities.
        activities.lastOrNull { !it.isFinishing }?.finish()
    }

    fun finishCurrentActivity() = finishActivity()

    override fun finishActivity(path: String) = finish(activities.filter { it.javaClass == classOf(path) })

    override fun clearTop(path: String, include: Boolean) {
        // Example: the stack is [A, B, C, D] and path names B, so index is 1. include finishes [B,
        // C, D]; otherwise [C, D] are finished.
        val index = activities.indexOfLast { it.javaClass == classOf(path) }
        if (index >= 0) finish(activities.subList(if (include) index else index + 1, activities.size))
    }

    override fun finishAllActivityExcept(path: String, onComplete: (() -> Unit)?) {
        finish(activities.filter { it.javaClass != classOf(path) })
        onComplete?.invoke()
    }

    override fun finishAllByRange(beginClazz: Class<out Any>, endClazz: Class<out Any>) {
        val begin = activities.indexOfFirst { it.javaClass == beginClazz }
        val end = activities.indexOfLast { it.javaClass == endClazz }
        // Nothing is finished when either class is missing (-1) or begin lies after end, for
        // example begin 3 and end 1.
        if (begin in 0..end) finish(activities.subList(begin, end + 1))
    }

    override fun finishAllByRange(begin: String, end: String) {
        // An unregistered key returns without finishing anything.
        finishAllByRange(classOf(begin) ?: return, classOf(end) ?: return)
    }

    override fun isExistActivity(path: String) = activities.any { it.javaClass == classOf(path) }

    override fun navigateToActivity(path: String, notFound: (() -> Unit)?) {
        // Brings the latest instance of path to the top by finishing everything above it.
        if (isExistActivity(path)) clearTop(path, false) else notFound?.invoke()
    }
}
