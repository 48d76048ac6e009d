package cn.dralatia.android.quuikit.viewpager2

/**
 * One page of a ViewPager2 bound by bind().
 */
interface ItemVO
