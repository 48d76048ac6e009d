/*
 * Typed Activity getters for an app bar and two FLTextFormWidget fields; each read calls
 * findViewById afresh, so nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_forensics_audio_form

import android.app.Activity

import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.form.FLTextFormWidget
import cn.dralatia.filoink.evis_module.R

val Activity.app_bar: FLAppBar get() = findViewById(R.id.app_bar)

val Activity.forensics_type: FLTextFormWidget get() = findViewById(R.id.forensics_type)

val Activity.forensics_name: FLTextFormWidget get() = findViewById(R.id.forensics_name)
