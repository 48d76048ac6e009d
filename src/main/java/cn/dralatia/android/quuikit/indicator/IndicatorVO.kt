package cn.dralatia.android.quuikit.indicator

/**
 * One marker of a QuIndicator.
 */
interface IndicatorVO
