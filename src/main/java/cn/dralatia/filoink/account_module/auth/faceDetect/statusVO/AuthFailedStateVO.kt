/*
 * Immutable status value for a failed face-recognition check, carrying a default title, tip text
 * and drawable for the status layout.
 */
package cn.dralatia.filoink.account_module.auth.faceDetect.statusVO

import cn.dralatia.android.quuikit.statuslayout.StatusVO
import cn.dralatia.filoink.account_module.R

data class AuthFailedStateVO(
        val title: String = "认证失败",
        val tips: String = "人脸识别认证失败，填写信息可能有误，请检查后重新认证",
        val imgRes: Int = R.drawable.icon_face_auth_failed
) : StatusVO
