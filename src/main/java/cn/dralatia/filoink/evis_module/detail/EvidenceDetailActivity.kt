/*
 * Shows the detail screen for one evidence record and lets the user preview it or apply for
 * notarization. On start, initState asks the view model to load the record using the category type
 * and id passed in through the router. observeVM then redraws rcv_list each time the state's items
 * change. Taps on list rows call back into this activity: header rows open a preview, detail rows
 * open a link, and the confirm row opens a dialog. Confirming that dialog calls the view model's
 * notarize, and its async result either opens the completion page or goes to error handling.
 */
package cn.dralatia.filoink.evis_module.detail

import android.os.Bundle
import android.view.Gravity
import cn.dralatia.android.mvvmlite.MVVMBaseActivity
import cn.dralatia.android.mvvmlite.activityViewModel
import cn.dralatia.android.qurouter.QuActivityManager
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.errormanager.ActivitySource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.android.utillib.chooser.choose
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.Icons
import cn.dralatia.filoink.baselib.components.appbar.IAppbar
import cn.dralatia.filoink.baselib.components.dialog.FLAudioPlayerDelegate
import cn.dralatia.filoink.baselib.components.dialog.FLNotarizeDelegate
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.baselib.spf.action.OnNotarize
import cn.dralatia.filoink.evis_module.R
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.detail.delegate.ConfirmDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.ItemDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.SectionDelegate
import cn.dralatia.filoink.evis_module.detail.delegate.TypeDelegate
import kotlinx.android.synthetic.main.activity_evidence_detail.*

class EvidenceDetailActivity : MVVMBaseActivity() {

    // Created lazily, so the view model is looked up the first time observeVM, initState or a tap
    // callback uses it.
    private val viewModel: EvidenceDetailViewModel by lazy {
        activityViewModel(EvidenceDetailViewModel::class.java)
    }

    override fun observeVM(savedInstanceState: Bundle?) {
        // Only the items property is watched, so changes to detail or notarize alone do not redraw
        // the list.
        viewModel.selectSubscribe(this, EvidenceDetailState::items) {
            rcv_list.update(it)
        }
        // On success the String result, an id, goes to toNotarize; on failure the Throwable goes
        // to handleError.
        viewModel.asyncSubscribe(this, EvidenceDetailState::notarize, this::toNotarize, this::handleError)
    }

    override fun initComponents(savedInstanceState: Bundle?) {
        app_bar.state = IAppbar.State(title = "证据详情", icon = Icons.ARROW_LEFT)
        app_bar.onBack { close() }
        // Each delegate draws one State type built in EvidenceDetailState.kt, and each gets the
        // callback that handles taps on its rows; SectionDelegate gets none.
        rcv_list.bind()
            .add(TypeDelegate(this::toPreview))
            .add(SectionDelegate())
            .add(ItemDelegate(this::open))
            .add(ConfirmDelegate(this::displayNotarizeDialog))
            .initialize()
    }

    override fun initState(savedInstanceState: Bundle?) {
        // Both arguments come from the launch parameters through parse; the list stays empty until
        // the view model sets items.
        viewModel.getDetail(parse("category_type"), parse("id"))
    }

    override fun provideLayoutId(): Int = R.layout.activity_evidence_detail

    // Reached only from the dialog's positive button, so a request is sent only after the user
    // confirms.
    private fun notarize(state: ConfirmDelegate.State) {
        viewModel.notarize(state.id, state.type)
    }

    // The extras are read by FLNotarizeDelegate to show the provider icon, name and price range.
    // The negative button has no action of its own attached.
    private fun displayNotarizeDialog(state: ConfirmDelegate.State) {
        QuDialogFragment.Builder(supportFragmentManager)
            .setTitle("确认申请公证")
            .putExtras("provider_icon", R.mipmap.ic_notarize_logo)
            .putExtras("provider_name", "上海市新虹桥公证处")
            .putExtras("price", "￥600.00~1200.00")
            .setNegativeListener("取消")
            .setPositiveListener("确定") { this.notarize(state) }
            .addDelegate(FLNotarizeDelegate())
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    // A bottom-anchored dialog that hands the audio url to FLAudioPlayerDelegate; checkNotNull
    // throws IllegalStateException when an audio header has no resources.
    private fun displayAudioPlayer(state: TypeDelegate.State) {
        QuDialogFragment.Builder(supportFragmentManager)
            .setGravity(Gravity.BOTTOM)
            .setTitle(state.title)
            .putExtras("url", checkNotNull(state.resources))
            .addDelegate(FLAudioPlayerDelegate())
            .setAnim(R.style.dialog_bottom_anim)
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    private fun open(state: ItemDelegate.State) {
        // When url is null the tap does nothing.
        state.url
            ?.let {
                // choose opens the url under the row's name, and toNotSupport is passed in as the
                // fallback lambda.
                choose(state.name, it) { toNotSupport() }.start()
            }
    }

    private fun toPreview(state: TypeDelegate.State) {
        // Picks a viewer by category. Each branch requires the field that category uses, and the
        // !! or checkNotNull throws if that field is null. Video and Screen both go to the
        // video_player route. Web passes the size, or an empty string when it is null, plus the
        // raw and thumbnail urls.
        when (state.type) {
            CategoryType.File -> choose(state.title, checkNotNull(state.resources)) { toNotSupport() }.start()
            CategoryType.Content ->
                Router.getInstance().build("content_preview").with("content", state.content!!).go(this)
            CategoryType.Audio ->
                displayAudioPlayer(state)
            CategoryType.Video ->
                Router.getInstance().build("video_player").with("url", state.resources!!).go(this)
            CategoryType.Screen ->
                Router.getInstance().build("video_player").with("url", state.resources!!).go(this)
            CategoryType.Photo ->
                Router.getInstance().build("picture_preview").with("url", state.resources!!).go(this)
            CategoryType.Web ->
                Router.getInstance()
                    .build("web_screenshot_preview")
                    .with("size", state.size ?: "")
                    .with("raw_url", state.resources!!)
                    .with("thumbnai_url", state.thumbnail!!)
                    .go(this)
        }
    }

    private fun toNotarize(id: String) {
        // Dispatches OnNotarize with the returned id through SpfDelight before opening the
        // completion page, so subscribers to that action receive the id.
        SpfDelight.INSTANCE.dispatch(OnNotarize(id))
        Router.getInstance().build("notarize_complete").go(this)
    }

    private fun toNotSupport() {
        Router.getInstance().build("not_support_preview").go(this)
    }

    private fun close() {
        // Closing goes through QuActivityManager and not through this activity's own finish().
        QuActivityManager.INSTANCE.finishActivity()
    }

    private fun handleError(e: Throwable) {
        // The exception is passed through FLCustomErrorParser, with this activity as its source,
        // and then to FLCustomErrorHandler.
        QuErrorManager
            .with(this)
            .exception()
            .error(e)
            .parser(FLCustomErrorParser(ActivitySource(this)))
            .handler(FLCustomErrorHandler())
            .start()
    }
}
