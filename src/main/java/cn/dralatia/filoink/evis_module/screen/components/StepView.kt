/*
 * A compound view that inflates a step layout into itself when built and fills its title and
 * content text views from a State value.
 */
package cn.dralatia.filoink.evis_module.screen.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.filoink.evis_module.R

class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    data class State(val title: String, val content: String)

    init {
        View.inflate(context, R.layout.forensics_screen_record_components_step, this)
    }

    /**
     * Looks up both text views on every call, so the layout inflated in init must contain tv_title
     * and tv_content.
     */
    fun setState(state: State) {
        findViewById<TextView>(R.id.tv_title).text = state.title
        findViewById<TextView>(R.id.tv_content).text = state.content
    }
}
