package cn.dralatia.android.quredux

/**
 * The state a Store holds.
 */
interface IState
