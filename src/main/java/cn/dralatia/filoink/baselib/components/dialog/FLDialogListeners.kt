package cn.dralatia.filoink.baselib.components.dialog

import android.view.View

import cn.dralatia.android.quuikit.dialog.QuDialog

/**
 * Closes the audio dialog.
 */
class FLAudioCloseListener(private val dialog: QuDialog) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}

/**
 * Closes the licence dialog.
 */
class FLLicenseCloseListener(private val dialog: QuDialog) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}

/**
 * Runs the builder's negative listener, if any, and closes the dialog.
 */
class FLNotarizeCancelListener(private val dialog: QuDialog, private val params: QuDialog.Params) : View.OnClickListener {
    override fun onClick(v: View?) {
        params.onNegativeListener?.invoke(dialog)
        dialog.dismiss()
    }
}

/**
 * Runs the builder's positive listener, if any, and closes the dialog.
 */
class FLNotarizeConfirmListener(private val dialog: QuDialog, private val params: QuDialog.Params) : View.OnClickListener {
    override fun onClick(v: View?) {
        params.onPositiveListener?.invoke(dialog)
        dialog.dismiss()
    }
}
