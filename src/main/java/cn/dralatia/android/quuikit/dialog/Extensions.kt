/*
 * Top-level entry points that wrap a FragmentActivity or Fragment in an ActivitySource or
 * FragmentSource, build a new DialogFactory on every call and forward to the matching factory
 * method. Button labels default to 确定 and 取消, and listeners default to null, so callers can pass
 * only the title and message. The plain createProgressDialog(activity, title) function compiles to
 * the same static signature as the activity extension. Its JvmName keeps the two apart on the JVM.
 */
package cn.dralatia.android.quuikit.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.dialog.source.ActivitySource
import cn.dralatia.android.quuikit.dialog.source.FragmentSource

/**
 * kotlin extension function
 */
fun FragmentActivity.createProgressDialog(title: String) =
    DialogFactory(ActivitySource(this)).createProgressDialog(title)

/**
 * The call form createProgressDialog(activity, title) that screens use.
 */
@JvmName("createProgressDialogOf")
fun createProgressDialog(activity: FragmentActivity, title: String) = activity.createProgressDialog(title)

/**
 * Same as the activity form, but the factory gets the fragment's source instead.
 */
fun Fragment.createProgressDialog(title: String) =
    DialogFactory(FragmentSource(this)).createProgressDialog(title)

/**
 * With the defaults, the alert shows one 确定 button whose tap has no listener.
 */
fun Fragment.createAlertDialog(
    title: String,
    message: CharSequence,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null,
) = DialogFactory(FragmentSource(this))
    .createAlertDialog(title, message, positiveText, onPositiveListener)

fun FragmentActivity.createAlertDialog(
    title: String,
    message: CharSequence,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null,
) = DialogFactory(ActivitySource(this))
    .createAlertDialog(title, message, positiveText, onPositiveListener)

/**
 * Both buttons get default labels, and both listeners may be left null.
 */
fun FragmentActivity.createCommonDialog(
    title: String,
    message: CharSequence,
    negativeText: String = "取消",
    onNegativeListener: ((QuDialog) -> Unit)? = null,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null
) = DialogFactory(ActivitySource(this)).createCommonDialog(
    title,
    message,
    negativeText,
    onNegativeListener,
    positiveText,
    onPositiveListener
)

fun Fragment.createCommonDialog(
    title: String,
    message: CharSequence,
    negativeText: String = "取消",
    onNegativeListener: ((QuDialog) -> Unit)? = null,
    positiveText: String = "确定",
    onPositiveListener: ((QuDialog) -> Unit)? = null
) = DialogFactory(FragmentSource(this)).createCommonDialog(
    title,
    message,
    negativeText,
    onNegativeListener,
    positiveText,
    onPositiveListener
)

/**
 * There are no defaults here, so the item list and the click callback must always be supplied.
 */
fun FragmentActivity.createBottomSheetDialog(
    items: List<String>,
    onItemClick: (ListItemDelegate.State) -> Unit
) =
    DialogFactory(ActivitySource(this)).createBottomSheetDialog(items, onItemClick)

fun Fragment.createBottomSheetDialog(
    items: List<String>,
    onItemClick: (ListItemDelegate.State) -> Unit
) =
    DialogFactory(FragmentSource(this)).createBottomSheetDialog(items, onItemClick)
