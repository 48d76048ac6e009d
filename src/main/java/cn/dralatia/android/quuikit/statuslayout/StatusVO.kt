package cn.dralatia.android.quuikit.statuslayout

/**
 * A status that a QuStatusLayout shows over its content.
 */
interface StatusVO
