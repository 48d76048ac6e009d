/*
 * Shows an account's verification status as an icon plus a colored label, inflated into this
 * layout. Callers push a State through bindState, and the observable delegate re-renders on each
 * assignment, so the views change only through that path.
 */
package cn.dralatia.filoink.account_module.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.constants.AuthStatus
import cn.dralatia.filoink.constants.AuthType

import kotlinx.android.synthetic.main.auth_view.view.*

import kotlin.properties.Delegates

class AuthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as TYPE_NONE with DEFAULT status. The observer fires only on later assignments, so
     * the layout's own text shows until bindState is first called. Every assignment re-renders,
     * even when the new State equals the old one.
     */
    private var state: State
            by Delegates.observable(State(AuthType.TYPE_NONE, AuthStatus.DEFAULT)) { _, _, _ ->
                render()
            }

    init {
        View.inflate(context, R.layout.auth_view, this)
    }

    fun bindState(state: State) {
        this.state = state
    }

    private fun render() {
        // When showIcon is false, the icon view is left untouched and keeps whatever image it had
        // before.
        if (state.showIcon) {
            fl_input_widget_icon.setImageResource(getIcon(state))
        }
        tv_txt.text = getTitle(state)
    }

    private fun getTitle(state: State): CharSequence {
        // Only status 2 combined with a person or company type gets a highlighted label. For
        // example, State(TYPE_PERSON, 1) falls to the uncertified text in the second color.
        return if (state.type == AuthType.TYPE_PERSON && state.status == 2) {
            QuSpan.Builder()
                .append("个人认证")
                .setColor(Color.parseColor("#FDA72E"))
                .create()
                .richTxt()
        } else if (state.type == AuthType.TYPE_COMPANY && state.status == 2) {
            QuSpan.Builder()
                .append("企业认证")
                .setColor(Color.parseColor("#FDA72E"))
                .create()
                .richTxt()
        } else {
            QuSpan.Builder()
                .append("未认证")
                .setColor(Color.parseColor("#999999"))
                .create()
                .richTxt()
        }
    }

    private fun getIcon(state: State): Int {
        // Depends on status alone, so a TYPE_NONE state with status 2 shows the certified icon
        // while its label reads uncertified.
        return if (state.status == 2) {
            R.mipmap.ic_certified
        } else {
            R.mipmap.ic_uncertified
        }
    }

    data class State(
        val type: Int, // 1个人
        val status: Int, // 2已认证
        val showIcon: Boolean = true
    )
}
