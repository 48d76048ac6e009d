package cn.dralatia.android.livepusher_sdk.renderview

//标记RenderView的接口
interface IRenderView
