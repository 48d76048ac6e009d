/*
 * A titled image-picker row. setState replaces an immutable State whose observable delegate
 * re-renders the title, image and divider. A tap on the add area forwards to the single callback
 * given to itemClick. The click listener is set in onFinishInflate but reads the callback only
 * when tapped, so itemClick can be registered at any time.
 */
package cn.dralatia.filoink.account_module.auth.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.android.quuikit.imageview.QuRoundImageView
import cn.dralatia.android.quuikit.roundlayout.QuRoundConstraintLayout
import cn.dralatia.android.quuikit.ifShow
import cn.dralatia.filoink.account_module.R
import kotlin.properties.Delegates

class Picker : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    data class State(
        val title: String = "",
        val url: String = "",
        val showDivider: Boolean = true
    )

    /**
     * Only assignments trigger render, so the initial empty State is not drawn until setState is
     * called.
     */
    private var _state: State by Delegates.observable(
        initialValue = State(
            title = "",
            url = "",
            showDivider = true
        )
    ) { _, _, _ ->
        render()
    }

    init {
        inflate(context, R.layout.auth_picker, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<QuRoundConstraintLayout>(R.id.btn_add).setOnClickListener {
            itemClick?.invoke()
        }
    }

    internal fun render() {
        findViewById<TextView>(R.id.tv_title).text = _state.title
        // An empty url skips loading, so the previously shown image stays. For example, going from
        // a set url back to "" leaves the old picture in place.
        if(_state.url.isNotEmpty()) findViewById<QuRoundImageView>(R.id.iv_image).render(_state.url)
        findViewById<View>(R.id.divider).ifShow { _state.showDivider }
    }

    private var itemClick: (() -> Unit)? = null

    fun setState(state: State) {
        _state = state
    }

    fun itemClick(listener: () -> Unit) {
        itemClick = listener
    }
}
