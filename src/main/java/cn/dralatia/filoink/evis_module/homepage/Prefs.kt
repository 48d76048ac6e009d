package cn.dralatia.filoink.evis_module.homepage

import com.blankj.utilcode.util.SPUtils

/**
 * Names of the values kept in Prefs.
 */
enum class Key { CCS_TOKEN }

/**
 * The app's plain preferences: utilcode's default SharedPreferences.
 */
object Prefs {
    operator fun set(key: Key, value: String?) = SPUtils.getInstance().put(key.name, value)
}
