package cn.dralatia.android.quscreenadapter

/*
  You can add typealias of the classes that you want to expose
  as public.
 */
