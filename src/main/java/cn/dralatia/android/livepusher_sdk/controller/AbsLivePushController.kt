/*
 * Defines what a live push controller offers the view: pushing, screen capture, camera and
 * flashlight control, state and duration queries, and an ordered list of delegates. It also
 * supplies plumbing that subclasses share. A DataSetObservable lets a registered view rebind its
 * delegates whenever notifyDataSetChanged is called, and a Handler posts or cancels work.
 */
package cn.dralatia.android.livepusher_sdk.controller

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.os.Handler

import androidx.lifecycle.LifecycleObserver

import cn.dralatia.android.livepusher_sdk.core.AbsPusher
import cn.dralatia.android.livepusher_sdk.core.AbsPusherFactory
import cn.dralatia.android.livepusher_sdk.delegate.AbsDelegate
import cn.dralatia.android.livepusher_sdk.renderview.IRenderView

/**
 * The default Handler() binds to the Looper of the thread that constructs the controller, so
 * posted runnables run on that thread, and construction fails on a thread without a Looper.
 */
abstract class AbsLivePushController(
    private val handler: Handler = Handler(),
    private val dataSetObservable: DataSetObservable = DataSetObservable()
) : LifecycleObserver {
    data class Config(
        val url: String = "",
        val useFrontCamera: Boolean = false,
        val factory: AbsPusherFactory? = null,
    )

    /**
     * 使用渲染视图进行初始化
     */
    abstract fun initialize(renderView: IRenderView?)

    /**
     * 启动上传推流
     */
    abstract fun startPusher()

    /**
     * 获取构造配置传入的URL
     */
    abstract fun getRtmpUrl(): String

    /**
     * 停止上传推流
     */
    abstract fun stopPusher()

    /**
     * 是否正在上传推流
     */
    abstract fun isPushing(): Boolean

    /**
     * 开始屏幕采集
     */
    abstract fun startScreenCapture()

    /**
     * 停止屏幕采集
     */
    abstract fun stopScreenCapture()
    abstract fun isFlashlightOpen(): Boolean
    abstract fun triggerFlashlight()
    abstract fun switchCamera()
    abstract fun stopCameraPreview()

    /**
     * 是否使用前置摄像头
     */
    abstract fun useFrontCamera(): Boolean
    abstract fun duration(): Long
    abstract fun dispatch(action: AbsPusher.Action)

    abstract fun getDelegates(): List<AbsDelegate>

    /**
     * 注册代理类
     */
    abstract fun <T : AbsDelegate> add(delegateClazz: Class<T>): AbsLivePushController

    /**
     * 注册代理类创建器
     */
    abstract fun <T : AbsDelegate> add(creator: (AbsLivePushController) -> T): AbsLivePushController

    /**
     * add<MyDelegate>() passes MyDelegate::class.java to the class-based overload, and each add
     * returns the controller for chaining.
     */
    inline fun <reified T : AbsDelegate> add(): AbsLivePushController = add(T::class.java)

    /**
     * 获取当前推流器状态
     */
    abstract fun getState(): AbsPusher.State
    fun register(observer: DataSetObserver) = dataSetObservable.registerObserver(observer)
    fun unregister(observer: DataSetObserver) = dataSetObservable.unregisterObserver(observer)
    fun notifyDataSetChanged() = dataSetObservable.notifyChanged()
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * uptimeMillis uses the SystemClock.uptimeMillis() time base, so SystemClock.uptimeMillis() +
     * 500 runs about half a second later.
     */
    fun postAtTime(runnable: Runnable, uptimeMillis: Long) {
        handler.postAtTime(runnable, uptimeMillis)
    }

    fun removeCallbacks(runnable: Runnable) = handler.removeCallbacks(runnable)
}
