/*
 * Typed Activity getters for the app bar and a RecyclerView, each running findViewById on every
 * access.
 */
package kotlinx.android.synthetic.main.activity_evidence_detail

import android.app.Activity

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.evis_module.R

val Activity.app_bar: FLAppBar get() = findViewById(R.id.app_bar)

val Activity.rcv_list: RecyclerView get() = findViewById(R.id.rcv_list)
