package cn.dralatia.android.quuikit.flex

/**
 * One child of a QuFlexLayout.
 */
interface ItemVO
