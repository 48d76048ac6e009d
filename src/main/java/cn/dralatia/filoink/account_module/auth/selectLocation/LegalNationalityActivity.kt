/*
 * Builds one checkable row per LegalNationality value, in declaration order. Tapping a row ends
 * the screen with that row's code as the result. Closing with the back icon calls finish without
 * setting a result.
 */
package cn.dralatia.filoink.account_module.auth.selectLocation

import android.app.Activity
import android.content.Intent
import android.widget.CheckedTextView
import android.widget.LinearLayout

import cn.dralatia.android.qurouter.parse
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.common.BaseActivity
import cn.dralatia.filoink.constants.LegalNationality

/**
 * Picks the legal person's nationality: the chosen code comes back in ar_sel_area_code; the one
 * given in arg_sel_area_code is checked.
 */
class LegalNationalityActivity : BaseActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_legal_nationality

    override fun initWidget() {
        findViewById<FLAppBar>(R.id.app_bar).apply {
            setState(IAppbar.State(Icons.ARROW_LEFT, "法人所在国籍/地区"))
            onBack { finish() }
        }
        // Without arg_sel_area_code, China's row is the one checked.
        val selected: Int = intent.parse("arg_sel_area_code", LegalNationality.CHINA.code)
        val list = findViewById<LinearLayout>(R.id.list)
        LegalNationality.values().forEach { nationality ->
            val row = layoutInflater.inflate(R.layout.delegate_legal_nationality, list, false) as CheckedTextView
            row.text = nationality.desc
            // Only the row whose code equals the given one is checked; a code that matches no
            // value leaves every row unchecked.
            row.isChecked = nationality.code == selected
            row.setOnClickListener {
                // The result carries the nationality's code, not its position or description.
                setResult(Activity.RESULT_OK, Intent().putExtra("ar_sel_area_code", nationality.code))
                finish()
            }
            list.addView(row)
        }
    }
}
