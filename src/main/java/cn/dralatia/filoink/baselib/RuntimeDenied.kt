/*
 * Callback for denied runtime permissions. If the permission library reports a permanently denied
 * permission, it shows a dialog offering the system settings page; otherwise it just runs
 * onDenied.
 */
package cn.dralatia.filoink.baselib

import cn.dralatia.android.qupermission.Boot
import cn.dralatia.android.qupermission.Source
import cn.dralatia.android.qupermission.hasAlwaysDeniedPermission
import cn.dralatia.android.qupermission.transforme
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.CommonDelegate

class RuntimeDenied(
    private val onDenied: () -> Unit,
    private val onResume: () -> Unit,
    private val onSysSettingsClick: (() -> Unit)? = null
) :
    (Source, List<String>) -> Unit {

    override fun invoke(source: Source, permissions: List<String>) {
        if (source.hasAlwaysDeniedPermission(permissions)) {
            displaySettingsDialog(source, permissions)
        } else {
            onDenied.invoke()
        }
    }

    private fun displaySettingsDialog(source: Source, permissions: List<String>) {
        // Only the first permission is used for the title and message, so a multi-permission
        // denial is described by its first entry.
        QuDialogFragment.Builder(source.fragmentManager)
            .addDelegate(CommonDelegate())
            .setTitle("请允许获取${permissions.first().transforme()}")
            .setMessage(error(permissions.first()))
            .setNegativeListener("关闭") {
                // Closing finishes an activity through QuActivityManager; onDenied is not called
                // on this path.
                close()
            }
            .setPositiveListener("去设置") {
                // The settings page is launched before onSysSettingsClick runs, and onResume is
                // handed to Boot's resume step.
                toSettings(source)
                onSysSettingsClick?.invoke()
            }
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    private fun close() {
        QuActivityManager.INSTANCE
            .finishActivity()
    }

    private fun toSettings(source: Source) {
        Boot(source)
            .runtime()
            .settings()
            .resume(onResume)
            .start()
    }

    private fun error(permission: String): String {
        return "由于「采虹印」无法获取${permission.transforme()}的权限，" +
                "不能正常运行，请开启权限后再使用「采虹印」。\n\n" +
                "设置路径：系统设置->「采虹印」->权限"
    }

}
