package cn.dralatia.android.mvvmlite

/**
 * The state a BaseViewModel holds.
 */
interface IState
