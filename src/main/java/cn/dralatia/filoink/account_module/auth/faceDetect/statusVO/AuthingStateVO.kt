/*
 * Immutable status value for face recognition in progress, carrying a default title, tip text and
 * drawable for the status layout.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect.statusVO

import cn.dralatia.android.quuikit.statuslayout.StatusVO
import cn.dralatia.filoink.account_module.R

data class AuthingStateVO(
        val title: String = "认证中",
        val tips: String = "人脸识别认证中，认证成功后将自动跳转至下一步…",
        val imgRes: Int = R.drawable.icon_face_authing
) : StatusVO
