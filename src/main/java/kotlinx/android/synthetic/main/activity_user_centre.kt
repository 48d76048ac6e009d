/*
 * A typed Activity getter for one RecyclerView, found by id on every read.
 */
package kotlinx.android.synthetic.main.activity_user_centre

import android.app.Activity

import androidx.recyclerview.widget.RecyclerView

import cn.dralatia.filoink.account_module.R

val Activity.rcv_list: RecyclerView get() = findViewById(R.id.rcv_list)
