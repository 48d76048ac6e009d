package cn.dralatia.android.qumvvmlite

/**
 * What is dispatched to a BaseViewModel: middleware sees it first, then the reducers.
 */
interface Action
