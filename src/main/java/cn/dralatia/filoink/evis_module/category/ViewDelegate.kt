/*
 * Runs a category list screen for a fragment. It inflates the layout and binds the swipe-refresh
 * layout, a RecyclerView adapter, a status layout and a load-more footer. User actions go to the
 * fragment's ViewModel, each carrying the "category" argument parsed from the fragment, and
 * ViewModel state comes back through per-field subscriptions that update each widget. An item's
 * overflow menu matches the tapped title to opening a confirmation, a notarization dialog or the
 * detail page. Event-bus messages and the app-wide notarize state trigger refreshes and result
 * syncing.
 */
package cn.dralatia.filoink.evis_module.category

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.qurouter.parse
import cn.dralatia.android.quuikit.dialog.QuDialog
import cn.dralatia.android.quuikit.dialog.QuDialogFragment
import cn.dralatia.android.quuikit.dialog.createBottomSheetDialog
import cn.dralatia.android.quuikit.dialog.delegate.ListItemDelegate
import cn.dralatia.android.quuikit.errormanager.FragmentSource
import cn.dralatia.android.quuikit.errormanager.QuErrorManager
import cn.dralatia.android.quuikit.loadmore.ILoadMore
import cn.dralatia.android.quuikit.loadmore.LoadMore
import cn.dralatia.android.quuikit.refreshlayout.bind
import cn.dralatia.android.quuikit.statuslayout.QuStatusLayout
import cn.dralatia.android.quuikit.statuslayout.StatusVO
import cn.dralatia.android.quuikit.statuslayout.buildin.Empty
import cn.dralatia.android.quuikit.statuslayout.buildin.Error
import cn.dralatia.android.quuikit.statuslayout.buildin.Loading
import cn.dralatia.android.quuikit.statuslayout.bind
import cn.dralatia.android.quuikit.statuslayout.update
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.SweetAdapter
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.utillib.chooser.choose
import cn.dralatia.filoink.baselib.FLCustomErrorHandler
import cn.dralatia.filoink.baselib.FLCustomErrorParser
import cn.dralatia.filoink.baselib.components.dialog.FLNotarizeDelegate
import cn.dralatia.filoink.baselib.po.AppState
import cn.dralatia.filoink.baselib.spf.SpfDelight
import cn.dralatia.filoink.evis_module.R
import com.jeremyliao.liveeventbus.LiveEventBus

class ViewDelegate(private val fragment: Fragment) :
    BaseDelegate<ViewDelegate.State, ViewModel>() {

    /**
     * Null until onViewCreated binds the RecyclerView, so an items update that arrives earlier is
     * skipped by the safe call in registerObserver.
     */
    private var adapter: SweetAdapter? = null
    /**
     * Also null until onViewCreated, so load-more state updates that arrive earlier are skipped.
     */
    private var iLoadMore: ILoadMore? = null

    // A full page holds at least 10 items
    private val <E> List<E>.hasMore: Boolean
        get() = this.size >= 10

    /**
     * Retry calls initialize, while refresh and load-more call their own ViewModel methods. All
     * three parse the "category" argument again on each call.
     */
    private val onRetry: () -> Unit = {
        fragment.of<ViewModel>().initialize(fragment.parse("category"))
    }

    private val onRefresh: () -> Unit = {
        fragment.of<ViewModel>().refresh(fragment.parse("category"))
    }

    private val onLoadMore: () -> Unit = {
        fragment.of<ViewModel>().loadMore(fragment.parse("category"))
    }

    private val onItemClick: (CategoryDelegate.State) -> Unit = {
        toDetail(it)
    }

    /**
     * The bottom sheet lists this item's own menus, and the tap handler is built by menuItemClick
     * for the same item.
     */
    private val overFlowClick: (CategoryDelegate.State) -> Unit = {
        fragment.createBottomSheetDialog(it.menus, menuItemClick(it)).show()
    }

    private val notSupport: () -> Unit = {
        Router.instance.build("not_support_preview").go(fragment)
    }

    /**
     * Sends a failure through QuErrorManager, scoped to this fragment, with the app's custom
     * parser and handler.
     */
    private val onErrorHandler: (Throwable) -> Unit = { error ->
        QuErrorManager.with(fragment).exception().error(error)
            .parser(FLCustomErrorParser(FragmentSource(fragment)))
            .handler(FLCustomErrorHandler())
            .start()
    }

    /**
     * The string carried by a successful notarization is ignored, and only navigation happens.
     */
    private val toNotarizeComplete: (String) -> Unit = {
        Router.instance.build("notarize_complete").go(fragment)
    }

    /**
     * Each of status, items, refreshing, loadMore and notarize is subscribed separately in
     * registerObserver, so a change to one field drives only its own widget. request is not
     * observed here.
     */
    data class State(
        val request: Async<List<ItemVO>> = Async.Uninitialized,
        val notarize: Async<String> = Async.Uninitialized,
        val items: List<ItemVO> = emptyList(),
        val status: StatusVO = Loading.State(),
        val refreshing: Boolean = false,
        val loadMore: ILoadMore.State = ILoadMore.State.SUCCEED(true)
    ) : IState

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the returned view is attached by the caller, not by the
        // inflater.
        return inflater.inflate(R.layout.fragment_evis_category, parent, false)
    }

    override fun onViewCreated() {
        (getView(R.id.refresh_layout) as SwipeRefreshLayout).bind(true)
            .onRefreshListener(onRefresh)
            .initialize()
        // The same RecyclerView is bound to the adapter here and wrapped again by LoadMore below.
        adapter = (getView(R.id.rcv_list) as RecyclerView).bind()
            .add(CategoryDelegate(onItemClick, overFlowClick))
            .initialize()
        (getView(R.id.status_layout) as QuStatusLayout).bind()
            .add(Loading())
            .add(Empty())
            .add(Error(onRetry))
            .initialize()
        iLoadMore = LoadMore.Builder(getView(R.id.rcv_list) as RecyclerView)
            .loadMore(onLoadMore)
            .build()
        // The payload is untyped. Only an EvidenceListRefreshEvent whose type.type equals this
        // fragment's category type triggers onRefresh. For example, an event for another category
        // is only logged.
        LiveEventBus.get<Any>("refresh_evidence_list")
            .observe(fragment, Observer {
                Log.d("CategoryFragment", "event $it")
                val categoryType = fragment.parse<CategoryType>("category").type
                if (it is EvidenceListRefreshEvent && it.type.type == categoryType) {
                    onRefresh()
                    Log.d("CategoryFragment", "receive refresh_evidence_list $it")
                }
            })
    }

    override fun registerObserver() {
        fragment.of<ViewModel>().selectSubscribe(fragment, State::status) {
            (getView(R.id.status_layout) as QuStatusLayout).update(it)
        }
        fragment.of<ViewModel>().selectSubscribe(fragment, State::items) {
            adapter?.update(it)
        }
        fragment.of<ViewModel>().selectSubscribe(fragment, State::refreshing) {
            (getView(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing = it
        }
        fragment.of<ViewModel>().selectSubscribe(fragment, State::loadMore) {
            iLoadMore?.setState(it)
        }
        // Notarization is handled as async: a failure goes to onErrorHandler and a success goes to
        // toNotarizeComplete.
        fragment.of<ViewModel>().asyncSubscribe(
            fragment, State::notarize,
            onFail = onErrorHandler,
            onSuccess = toNotarizeComplete
        )
        // Whenever the app-level notarize state changes, its id is passed to the ViewModel to sync
        // the notarized result.
        SpfDelight.INSTANCE.store.selectSubscribe(fragment, AppState::notarize) {
            fragment.of<ViewModel>().syncNotarizedResult(it.id)
        }
        // As a sticky observer, it also receives a category_type posted before registration.
        // Unlike the refresh event, whole CategoryType objects are compared with equality, and
        // only a match refreshes.
        LiveEventBus.get<Any>("category_type").observeSticky(fragment, Observer {
            val categoryType = fragment.parse<CategoryType>("category")
            if (categoryType == it) {
                fragment.of<ViewModel>().refresh(categoryType)
            }
        })
    }

    /**
     * The detail route gets the item's id and type as extras.
     */
    private fun toDetail(state: CategoryDelegate.State) {
        Router.instance.build("evidence_detail")
            .with("id", state.id)
            .with("category_type", state.type)
            .go(fragment)
    }

    /**
     * Hands the title and certificate URL to choose, with notSupport, which routes to the
     * not_support_preview page, as its third argument.
     */
    private fun open(state: CategoryDelegate.State) {
        fragment.choose(
            state.title,
            state.certUrl,
            notSupport
        ).start()
    }

    /**
     * Only the positive button starts notarization. The negative button is given a label but no
     * action.
     */
    private fun toNotarize(state: CategoryDelegate.State) {
        QuDialogFragment.Builder(fragment.childFragmentManager)
            .setTitle("确认申请公证")
            .putExtras("provider_icon", R.mipmap.ic_notarize_logo)
            .putExtras("provider_name", "杭州互联网公证处")
            .putExtras("price", "￥600.00~1200.00")
            .setNegativeListener("取消")
            .setPositiveListener("确定", notarize(state))
            .addDelegate(FLNotarizeDelegate())
            .setDimAmount(0.65f)
            .create()
            .show()
    }

    /**
     * Returns a button listener that captures the item. The dialog passed in is ignored.
     */
    private fun notarize(state: CategoryDelegate.State): (QuDialog) -> Unit =
        { _: QuDialog ->
            fragment.of<ViewModel>().notarize(state.id, state.type)
        }

    /**
     * Matches the tapped entry against three fixed titles. A title that matches none of them does
     * nothing.
     */
    private fun menuItemClick(state: CategoryDelegate.State): (ListItemDelegate.State) -> Unit =
        { it: ListItemDelegate.State ->
            when (it.title) {
                "查看确认函" -> open(state)
                "申请公证" -> toNotarize(state)
                "查看详情" -> {
                    toDetail(state)
                }
            }
        }
}
