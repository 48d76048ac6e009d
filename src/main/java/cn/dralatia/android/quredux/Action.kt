package cn.dralatia.android.quredux

/**
 * What is dispatched to a Store: middleware sees it first, then the reducers.
 */
interface Action
