/*
 * Getters on View rather than Activity, so each one searches that view and its children by id on
 * every read.
 */
package kotlinx.android.synthetic.main.auth_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dralatia.filoink.account_module.R

val View.fl_input_widget_icon: ImageView get() = findViewById(R.id.fl_input_widget_icon)

val View.tv_txt: TextView get() = findViewById(R.id.tv_txt)
