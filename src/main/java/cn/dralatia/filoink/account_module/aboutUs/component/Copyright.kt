package cn.dralatia.filoink.account_module.aboutUs.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dralatia.filoink.account_module.R

class Copyright : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Shorter constructors chain here, so every creation path inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Passing this as root attaches the inflated views as direct children.
        View.inflate(context, R.layout.delegate_about_us_copright, this)
    }
}
