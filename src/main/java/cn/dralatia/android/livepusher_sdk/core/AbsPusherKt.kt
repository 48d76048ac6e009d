@file:JvmName("AbsPusherKt")

package cn.dralatia.android.livepusher_sdk.core

/**
 * Initial State code; the other codes arrive through OnInfo.
 */
const val IDLE = -1
const val CONNECT_SUCCEED = 1
const val PUSH_PREPARED = 2
const val PUSH_STOPPED = 3
const val OPEN_CAMERA_SUCCEED = 4
const val SCREEN_CAPTURE_SUCCEED = 5
const val SCREEN_CAPTURE_FAILED = 6
