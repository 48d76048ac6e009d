/*
 * Shows a dialog whose content comes from a BaseDelegate. Builder copies params, delegate,
 * gravity, dim amount, animation and fragment manager into a new instance. The added flag keeps
 * the fragment from being added twice. The visible flag records the caller's last show() or
 * hide(), so onStart can keep a hidden window hidden. onCreateView lets the delegate inflate, hold
 * and bind the view, and onDestroyView tells it the view is gone.
 */
package cn.dralatia.android.quuikit.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.dralatia.android.quuikit.R
import cn.dralatia.android.quuikit.dialog.delegate.BaseDelegate

/**
 * A dialog whose body is its delegate's view. show() and hide() may be called in any order and
 * any number of times: hide() only hides the window, and the next show() shows the same dialog
 * again.
 */
class QuDialogFragment : DialogFragment(), QuDialog {

    /**
     * Set only by Builder.create(); while it is null, show() without arguments does nothing.
     */
    private var manager: FragmentManager? = null
    private var delegate: BaseDelegate? = null
    private var params = QuDialog.Params()
    private var gravity = Gravity.CENTER
    private var dimAmount = 0.6F
    @StyleRes
    private var anim = 0

    // Added (or being added) to the fragment manager and not yet dismissed.
    private var added = false
    // The window shows while the fragment is added.
    private var visible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, and onCreate runs before that
        // point.
        setStyle(STYLE_NO_TITLE, R.style.UIKit_QuDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val delegate = delegate ?: return null
        return delegate.onCreateView(inflater).also {
            val holder = DialogHolder(it)
            delegate.onCreateHolder(holder, this)
            delegate.onBindHolder(holder, params, this)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(gravity)
            setDimAmount(dimAmount)
            if (anim != 0) setWindowAnimations(anim)
            // A bottom-gravity window spans the full width and wraps its height; other gravities
            // leave the window size untouched.
            if (gravity == Gravity.BOTTOM) {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
        // onStart runs after super.show() and whenever the host restarts. If hide() was called
        // before the window started, this keeps it hidden.
        if (!visible) dialog?.hide()
    }

    override fun onDestroyView() {
        delegate?.onViewDestroyed()
        super.onDestroyView()
    }

    fun show() {
        manager?.let { show(it, null) }
    }

    /**
     * Adds the dialog once; while it is added this only shows its window again.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        visible = true
        // Example: show(), hide(), show() adds the fragment once and then only re-shows the same
        // window. After onSaveInstanceState the state check skips adding, which leaves added false
        // so a later call can try again.
        if (added) {
            dialog?.show()
        } else if (!manager.isStateSaved) {
            added = true
            super.show(manager, tag)
        }
    }

    fun hide() {
        visible = false
        dialog?.hide()
    }

    override fun dismiss() {
        if (added) {
            added = false
            // Allowing state loss lets dismiss run even after the host has saved its state.
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Also cleared here, so a dismissal through the dialog itself, such as a back press, lets
        // the next show() add the fragment again.
        added = false
    }

    class Builder(private val fragmentManager: FragmentManager) {
        private val params = QuDialog.Params()
        private var delegate: BaseDelegate? = null
        private var gravity = Gravity.CENTER
        private var dimAmount = 0.6F
        private var anim = 0

        fun setTitle(title: CharSequence) = apply {
            params.title = title
            params.extras["extras_title"] = title
        }

        fun setMessage(message: CharSequence) = apply { params.message = message }

        fun setNegativeListener(text: String, listener: ((QuDialog) -> Unit)? = null) = apply {
            params.negativeText = text
            params.onNegativeListener = listener
        }

        fun setPositiveListener(text: String, listener: ((QuDialog) -> Unit)? = null) = apply {
            params.positiveText = text
            params.onPositiveListener = listener
        }

        fun putExtras(key: String, value: Any) = apply { params.extras[key] = value }

        fun addDelegate(delegate: BaseDelegate) = apply { this.delegate = delegate }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setAnim(@StyleRes anim: Int) = apply { this.anim = anim }

        fun setDimAmount(amount: Float) = apply { dimAmount = amount }

        /**
         * Each create() builds a new fragment that shares this builder's Params object. Later
         * setter calls on the builder therefore also change fragments already created.
         */
        fun create() = QuDialogFragment().also {
            it.manager = fragmentManager
            it.delegate = delegate
            it.params = params
            it.gravity = gravity
            it.dimAmount = dimAmount
            it.anim = anim
        }
    }
}
