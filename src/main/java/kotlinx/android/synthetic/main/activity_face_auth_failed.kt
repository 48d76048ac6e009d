/*
 * Typed Activity getters for the app bar and a plain View, each looked up by id on every access.
 */
package kotlinx.android.synthetic.main.activity_face_auth_failed

import android.app.Activity
import android.view.View

import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar

val Activity.app_bar: FLAppBar get() = findViewById(R.id.app_bar)

val Activity.nextBtn: View get() = findViewById(R.id.nextBtn)
