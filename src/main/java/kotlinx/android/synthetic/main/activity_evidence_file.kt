/*
 * Typed Activity getters for an app bar, two text form widgets and a file selector, found by id
 * each time they are read.
 */
package kotlinx.android.synthetic.main.activity_evidence_file

import android.app.Activity

import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.fileSelector.FLFileSelectorWidget
import cn.dralatia.filoink.baselib.components.form.FLTextFormWidget
import cn.dralatia.filoink.evis_module.R

val Activity.app_bar: FLAppBar get() = findViewById(R.id.app_bar)

val Activity.evidence_type: FLTextFormWidget get() = findViewById(R.id.evidence_type)

val Activity.evidence_name: FLTextFormWidget get() = findViewById(R.id.evidence_name)

/**
 * The only field here typed as FLFileSelectorWidget.
 */
val Activity.file_selector: FLFileSelectorWidget get() = findViewById(R.id.file_selector)
