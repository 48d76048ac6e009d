package cn.dralatia.android.qufilepicker

/**
 * The fully qualified name keeps this tag distinct from the image picker's fragment of the same
 * simple name.
 */
private val TAG = ProxyFragment::class.java.name
