/*
 * Turns errors reported by the error-parser chain into user feedback. Server, network, internal
 * and unknown errors become a toast of their message, while Invalid errors carry a code that
 * business maps to dialogs or a toast. Dialogs attach to the Source's fragment manager and toasts
 * to its context. Two of the dialogs have buttons that open other screens by route path.
 */
package cn.dralatia.filoink.baselib

import android.content.Context

import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.delegate.AlertDelegate
import cn.dralatia.android.quuikit.dialog.delegate.CommonDelegate
import cn.dralatia.android.quuikit.errormanager.QuError
import cn.dralatia.android.quuikit.errormanager.Source
import cn.dralatia.android.quuikit.errormanager.parser.ErrorParser
import cn.dralatia.android.quuikit.toast.StandardDelegate
import cn.dralatia.android.quuikit.toast.SweetToast
import cn.dralatia.filoink.baselib.components.dialog.FLConfirmDelegate

/**
 * 异常处理中心
 */
class FLCustomErrorHandler : ErrorParser.OnErrorHandler {

    /**
     * Entry point called from the parser chain; for example, FLCustomErrorParser forwards a
     * NetworkError here as Invalid.
     */
    override fun handle(source: Source, error: QuError) {
        when (error) {
            is QuError.Server, is QuError.Network, is QuError.Internal, is QuError.Unknown -> showToast(
                source,
                error
            )
            is QuError.Invalid -> business(source, error.code, error.msg)
        }
    }

    /**
     * Picks the feedback by server code. The msg argument is shown only for codes without a
     * dedicated case, because each listed code uses fixed text.
     */
    private fun business(source: Source, code: Int, msg: String) {
        when (code) {
            // Codes 3003 and 3102 show the same fixed balance notice through helpers that build
            // identical single-button dialogs.
            3003 -> alert(source, "温馨提示", "当前余额不足，请前往PC端充值")
            3102 -> alertNotice(source, "温馨提示", "当前余额不足，请前往PC端充值")
            // Two-button prompt: cancel has no action attached, while the positive button opens
            // the account/auth route.
            1010 -> {
                QuDialogFragment.Builder(source.fragmentManager)
                    .setTitle("温馨提示")
                    .setMessage("为了保障存证、取证的有效性，请您先进行身份认证")
                    .setNegativeListener("取消")
                    .setPositiveListener("去认证") {
                        toStartAuth(source.context)
                    }
                    .addDelegate(CommonDelegate())
                    .setDimAmount(0.65f)
                    .create()
                    .show()
            }
            // Single-button dialog whose only button opens user_centre.
            1020 -> {
                QuDialogFragment.Builder(source.fragmentManager)
                    .setTitle("温馨提示")
                    .setMessage("当前认证失败，请重新认证")
                    .setPositiveListener("立即查看") {
                        toUserCentre(source.context)
                    }
                    .addDelegate(FLConfirmDelegate())
                    .setDimAmount(0.65f)
                    .create()
                    .show()
            }
            // Informational only; its one button is given no action.
            1021 -> {
                QuDialogFragment.Builder(source.fragmentManager)
                    .setTitle("温馨提示")
                    .setMessage("您正处于实名认证中，请在实名认证完成后使用该功能")
                    .setPositiveListener("我知道了")
                    .addDelegate(FLConfirmDelegate())
                    .setDimAmount(0.65f)
                    .create()
                    .show()
            }
            else -> SweetToast.Builder(source.context)
                .addDelegate(StandardDelegate())
                .setText(msg)
                .create()
                .show()
        }
    }

    private fun alert(source: Source, title: String, msg: String) {
        QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveListener("我知道了")
            .addDelegate(AlertDelegate())
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    private fun alertNotice(source: Source, title: String, msg: String) {
        QuDialogFragment.Builder(source.fragmentManager)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveListener("我知道了")
            .addDelegate(AlertDelegate())
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    /**
     * Both navigation helpers build a route by path through the Router singleton and start it from
     * the Source's context.
     */
    private fun toUserCentre(context: Context) {
        Router.getInstance()
            .build("user_centre")
            .go(context)
    }

    private fun toStartAuth(context: Context) {
        Router.getInstance()
            .build("account/auth")
            .go(context)
    }

    /**
     * Shows the error's own message, so whatever text the error carries reaches the user
     * unchanged.
     */
    private fun showToast(source: Source, error: QuError) {
        SweetToast.Builder(source.context)
            .addDelegate(StandardDelegate())
            .setText(error.msg)
            .create()
            .show()
    }

}
