/*
 * Draws the screen shown after an evidence step finishes. onViewCreated wires the app bar back
 * arrow and the confirm button to toMain. It then replaces the ViewModel state's category with the
 * value parse reads for "category_type", and onStateChanged redraws the title and both hints from
 * that state. The two exits differ: toMain calls finishAllActivityExcept with "main". The red link
 * posts the category on the LiveEventBus channel "category_type" and routes to "main" with pageNum
 * 1.
 */
package cn.dralatia.filoink.evis_module.complete

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.button.UIButton
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.FLAppBar
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType

import com.jeremyliao.liveeventbus.LiveEventBus

class ViewDelegate(private val activity: FragmentActivity) : BaseDelegate<ViewDelegate.State, ViewModel>() {
    data class State(
        val categoryType: CategoryType
    ) : IState {
        val evisType: String
            get() {
                // File and Content give "存证" and every other category gives "取证"; that word goes
                // into both hint texts.
                return if (this.categoryType == CategoryType.File || this.categoryType == CategoryType.Content) {
                    "存证"
                } else {
                    "取证"
                }
            }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_evis_complete, parent, false)
    }
    override fun onViewCreated() {
        getView<FLAppBar>(R.id.app_bar).setState(IAppbar.State(leading = Icons.ARROW_LEFT))
        getView<FLAppBar>(R.id.app_bar).onBack {
            toMain()
        }

        // LinkMovementMethod lets the span's click handler receive taps, and the transparent
        // highlight stops the tapped link from flashing a background color.
        getView<TextView>(R.id.tv_hint2).movementMethod = LinkMovementMethod.getInstance()
        getView<TextView>(R.id.tv_hint2).highlightColor = Color.TRANSPARENT

        getView<UIButton>(R.id.btn_confirm).text = "我知道了"
        getView<UIButton>(R.id.btn_confirm).setOnClickListener {
            toMain()
        }

        // The state starts as Content from ViewModel; copy keeps any other fields and swaps in the
        // parsed category.
        of(activity, ViewModel::class.java)
            .setState {
                copy(categoryType = parse<CategoryType>(activity, "category_type"))
            }
    }
    /**
     * Kept as a lambda so it can be passed to the span's onClick. The flags CLEAR_TOP and
     * SINGLE_TOP bring back an existing "main" activity instead of stacking a new one.
     */
    private val toHomePage = {
        LiveEventBus.get<Any>("category_type").post(parse(activity, "category_type"))
        Router.getInstance().build("main")
                .with("pageNum", 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .go(activity)
    }

    override fun onStateChanged(state: State) {
        getView<FLAppBar>(R.id.app_bar).setState(IAppbar.State(leading = Icons.ARROW_LEFT, state.categoryType.title))
        // The evisType word is the argument of the evidence_complete format string; for example,
        // File gives "存证".
        getView<TextView>(R.id.tv_hint1).text = String.format(activity.getString(R.string.evidence_complete), state.evisType)
        // The color and click handler are set right after the 「证据列表」 piece, between the two plain
        // pieces.
        getView<TextView>(R.id.tv_hint2).text = QuSpan.Builder()
                .append("您可以前往")
                .append("「证据列表」").setColor(Color.parseColor("#E5322B")).onClick(toHomePage)
                .append("查看${state.evisType}详情！")
                .create()
                .richTxt()
    }

    /**
     * Shared by the app bar back arrow and the confirm button.
     */
    private fun toMain() {
        QuActivityManager.INSTANCE.finishAllActivityExcept(
            "main"
        )
    }
}
