/*
 * A ConstraintLayout holding a check icon and an agreement line, plus an ILicense.State that
 * starts as State(false). A click on the icon passes the state from curState.trigger() to
 * setState. setState stores it, which redraws the icon through the observable delegate, and then
 * tells the state listener. A click on the coloured span calls the license-click listener. The
 * click subscription is held in a CompositeDisposable that is cleared on detach.
 */
package cn.dralatia.filoink.baselib.components.license

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.dralatia.android.quuikit.iconfont.QuIconView
import cn.dralatia.android.quuikit.richtxt.QuSpan
import cn.dralatia.filoink.baselib.R
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates

class FLLicenseWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ILicense {

    companion object {
        const val content =
            "在此特别提醒您在注册成为***用户之前,请认真阅读本《***用户注册协议》(以下简称“协议”),确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。您同意并点击确认本协议条款且完成注册程序后,才能成为***的正式注册用户,并享受***的各类服务。您的注册、登录、使用等行为将视为对本协议的接受,并同意接受本协议各项条款的约束。若您不同意本协议,或对本协议中的条款存在任何疑问,请您立即停止***用户注册程序,并可以选择不使用***服务。本协议条款是***公司（以下称“***”或“我们”）对用户相关政策的许诺,请您务必仔细阅读。\n" +
                    "\n" +
                    " 1.用户信息采集\n" +
                    "当您在本网站/软件进行用户注册登记，使用本网站/软件的服务，以及参加本网站/软件的活动时，即为您同意本网站/软件将收集您的个人信息，并保存记录。本网站/软件收集的个人信息包括但不限于：姓名、性别、生日、城市、身份证号码、电子邮箱地址、手机电话、血型，收货地址等。您主动提供的信息越多及越准确，我们就能够更好地为您提供有关服务。\n" +
                    " 2. 用户信息的使用\n" +
                    "本网站/软件收集个人信息的基本目的是为了更好的了解我们的用户，以便向您提供特色服务和个性化服务。个人信息将主要用于以下几个目的： （1）完成您对特定服务或产品的要求。（2）在我们提供服务时,用于身份验证、客户服务、安全防范、诈骗监测、存档和备份用途,确保我们向您提供的产品和服务的安全性。 （3）帮助我们设计新服务,改善我们现有服务。(4)使我们更加了解您如何接入和使用我们的服务,从而针对性地回应您的个性化需求,例如语言设定、位置设定、个性化的帮助服务和指示,或对您和其他用户作出其他方面的回应。 (5) 用于对本网站/软件用户数据的统计（如用户数量、构成、兴趣、表现等），以便我们向用户提供更好的服务和产品，或向第三方为了一定的合法目的披露该类统计数据。该类统计数据都是用户群整体的信息，而非个人的信息。(6)让您参与有关我们产品和服务的调查。为了让您有更好的体验、改善我们的服务或您同意的其他用途,在符合相关法律法规的前提下,我们可能将通过某一项服务所收集的信息,以汇集信息或者个性化的方式,用于我们的其他服务。例如,在您使用我们的一项服务时所收集的信息,可能在另一服务中用于向您提供特定内容,或向您展示与您相关的、非普遍推送的信息。如果我们在相关服务中提供了相应选项,您也可以授权我们将该服务所提供和存储的信息用于我们的其他服务。 "

    }

    /**
     * Every assignment calls render(), even one that repeats the same value. The initial
     * State(false) does not, so the icon keeps its layout default until the first set.
     */
    private var curState by Delegates.observable(ILicense.State(false)) { _, _, _ ->
        render()
    }
    private var onLicenseClick: (() -> Unit)? = null
    private var onStateChange: ((ILicense.State) -> Unit)? = null
    private val disposables = CompositeDisposable()


    init {
        // Inflating into this in init makes btn_check and tv_license exist before onFinishInflate
        // looks them up.
        View.inflate(context, R.layout.component_fl_license, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<QuIconView>(R.id.btn_check).run {
            // Each click works from whatever curState holds at that moment. The result goes
            // through setState, so the redraw and the listener both run.
            clicks().map { curState.trigger() }
                .subscribe {
                    setState(it)
                }.disposeOnDetached()
        }
        findViewById<TextView>(R.id.tv_license).run {
            text = QuSpan.Builder()
                .append("勾选即代表同意")
                .append("《平台用户使用协议》")
                .setColor(ContextCompat.getColor(context, R.color.app_colors_A1))
                .onClick {
                    // The field is read at click time, so a listener registered after inflation
                    // still fires. While it is null, a tap does nothing.
                    onLicenseClick?.invoke()
                }
                .create().richTxt()
            // LinkMovementMethod lets the span receive its click. A highlightColor of 0 stops the
            // tapped text from being tinted.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = 0
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes the tracked subscriptions but leaves the container open for later adds.
        disposables.clear()
    }

    internal fun render() {
        findViewById<QuIconView>(R.id.btn_check).icon(curState.getIcon())
    }

    // Tracks the subscription so it is cleared when the view is detached
    private fun Disposable.disposeOnDetached(): Disposable {
        disposables.add(this)
        return this
    }

    /**
     * Only the latest block is kept; registering again replaces the earlier one.
     */
    override fun onStateChange(block: (ILicense.State) -> Unit) {
        onStateChange = block
    }

    /**
     * The state is stored, and the icon redrawn, before the listener is invoked, so the listener
     * sees the widget already updated.
     */
    override fun setState(state: ILicense.State) {
        curState = state
        onStateChange?.invoke(state)
    }

    /**
     * Only the latest listener is kept.
     */
    override fun onLicenseClick(listener: () -> Unit) {
        onLicenseClick = listener
    }
}
