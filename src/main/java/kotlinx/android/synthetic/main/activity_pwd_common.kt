/*
 * Typed Activity getters for an app bar, a title TextView, two password input widgets and a plain
 * View, looked up by id on every read.
 */
package kotlinx.android.synthetic.main.activity_pwd_common

import android.app.Activity
import android.view.View
import android.widget.TextView

import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.input.pwd.FLPwdInputWidget

val Activity.app_bar: FLAppBar get() = findViewById(R.id.app_bar)

val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)

/**
 * pwd1 and pwd2 are separate views with their own ids.
 */
val Activity.pwd1: FLPwdInputWidget get() = findViewById(R.id.pwd1)

val Activity.pwd2: FLPwdInputWidget get() = findViewById(R.id.pwd2)

val Activity.btn_complete: View get() = findViewById(R.id.btn_complete)
