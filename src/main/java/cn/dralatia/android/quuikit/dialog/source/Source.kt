package cn.dralatia.android.quuikit.dialog.source

/**
 * The dialogs take the same sources as the error manager.
 */
typealias Source = cn.dralatia.android.quuikit.errormanager.Source
typealias ActivitySource = cn.dralatia.android.quuikit.errormanager.ActivitySource
typealias FragmentSource = cn.dralatia.android.quuikit.errormanager.FragmentSource
