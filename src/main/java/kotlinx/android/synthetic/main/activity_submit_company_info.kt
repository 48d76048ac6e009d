/*
 * Typed Activity getters for the app bar and a RecyclerView, each found by id on every read.
 */
package kotlinx.android.synthetic.main.activity_submit_company_info

import android.app.Activity

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar

val Activity.app_bar: FLAppBar get() = findViewById(R.id.app_bar)

val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)
