package cn.dralatia.android.qumvvmlite.viewmodel

/**
 * The state a BaseViewModel holds.
 */
interface IState
