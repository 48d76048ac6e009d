/*
 * Keeps the app's redux-style store and persists it. The store starts from the saved JSON, runs
 * each action through six reducers and two middlewares, and the persisting middleware comes last.
 * state and dispatch only forward to the store. The single instance sits in the companion and must
 * be assigned before anything reads it.
 */
package cn.dralatia.filoink.baselib.spf

import android.content.Context

import cn.dralatia.android.quredux.Action
import cn.dralatia.android.quredux.IStore
import cn.dralatia.android.quredux.Store
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.middleware.profileMiddleware
import cn.dralatia.filoink.baselib.spf.reducer.authReducer
import cn.dralatia.filoink.baselib.spf.reducer.configReducer
import cn.dralatia.filoink.baselib.spf.reducer.loginReducer
import cn.dralatia.filoink.baselib.spf.reducer.logoutReducer
import cn.dralatia.filoink.baselib.spf.reducer.notarizeReducer
import cn.dralatia.filoink.baselib.spf.reducer.profileReducer

import com.google.gson.Gson

/**
 *class: SpfDelight
 *desc: 应用状态，存在 SharedPreferences 中，重启后仍在
 *
 * The whole AppState is kept as JSON under one key, read when the store is built and written
 * after every dispatch.
 */
class SpfDelight(context: Context) {

    private val spf = context.getSharedPreferences("spf_delight", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Property initialisers run in order, so load here sees spf and gson already set. Moving this
     * property above them would leave them null during load.
     */
    val store: IStore<AppState> = Store(
        load(),
        listOf(::loginReducer, ::logoutReducer, ::profileReducer, ::authReducer, ::notarizeReducer, ::configReducer),
        listOf(::profileMiddleware, ::persistMiddleware)
    )

    val state: AppState
        get() = store.state

    fun dispatch(action: Action) = store.dispatch(action)

    /**
     * A missing key yields a null string, which Gson turns into null, while malformed JSON throws.
     * Both cases fall back to a fresh AppState.
     */
    private fun load(): AppState =
        runCatching { gson.fromJson(spf.getString(KEY, null), AppState::class.java) }.getOrNull() ?: AppState()

    private fun persistMiddleware(store: IStore<AppState>, action: Action, next: (Action) -> Unit) {
        // next runs first, so the JSON written is the state after this action has been reduced.
        next(action)
        spf.edit().putString(KEY, gson.toJson(store.state)).apply()
    }

    companion object {
        private const val KEY = "app_state"

        /**
         * Built by BaseApp.onCreate, before the first screen.
         */
        lateinit var INSTANCE: SpfDelight
            internal set
    }
}
