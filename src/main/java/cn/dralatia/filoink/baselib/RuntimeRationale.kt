/*
 * Rationale step of a permission request. It explains why the first pending permission is needed
 * and lets the user continue or abort the request through the given RequestExecutor.
 */
package cn.dralatia.filoink.baselib

import android.Manifest

import cn.dralatia.android.qupermission.RequestExecutor
import cn.dralatia.android.qupermission.Source
import cn.dralatia.android.qupermission.transforme
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.CommonDelegate

class RuntimeRationale : (Source, List<String>, RequestExecutor) -> Unit {

    override fun invoke(source: Source, permissions: List<String>, executor: RequestExecutor) {
        QuDialogFragment.Builder(source.fragmentManager)
            .addDelegate(CommonDelegate())
            .setTitle("请允许获取${permissions.first().transforme()}")
            .setMessage(reason(permissions.first()))
            .setNegativeListener("取消") {
                // Each button resolves the executor: cancel aborts the request, and confirm
                // resumes it.
                executor.cancel()
            }
            .setPositiveListener("确定") {
                executor.execute()
            }
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    private fun reason(permission: String): String {
        // Only storage, phone-state and fine-location have texts. Any other permission throws
        // IllegalStateException while the builder chain runs, before the dialog is shown.
        return when (permission) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "我们需要获取存储空间，为您存储个人信息；否则您将无法正常使用「采虹印」"
            Manifest.permission.READ_PHONE_STATE -> "我们需要获设备信息，为您进行设备识别；否则您将无法正常使用「采虹印」"
            Manifest.permission.ACCESS_FINE_LOCATION -> "允许「采虹印」使用地理位置，关闭地理位置，将导致证据缺乏效力"
            else -> throw IllegalStateException()
        }
    }

}
