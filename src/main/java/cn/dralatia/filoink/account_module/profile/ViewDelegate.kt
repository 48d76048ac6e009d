/*
 * Renders the profile screen as a single RecyclerView list. onViewCreated binds three item
 * delegates to the list, and registerObserver pushes each new State.items from the view model into
 * the adapter, so the rows shown follow the view model's state. Taps on the user card or an option
 * row navigate through Router from the fragment.
 */
package cn.dralatia.filoink.account_module.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.dralatia.android.qumvvmlite.of
import cn.dralatia.android.qumvvmlite.view.BaseDelegate
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.IState
import cn.dralatia.android.qurouter.Router
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.quuikit.sweetadapter.bind
import cn.dralatia.android.quuikit.sweetadapter.update
import cn.dralatia.filoink.account_module.R
import cn.dralatia.filoink.account_module.profile.delegate.OptionDelegate
import cn.dralatia.filoink.account_module.profile.delegate.ProgressDelegate
import cn.dralatia.filoink.account_module.profile.delegate.UserInfoDelegate

class ViewDelegate(private val fragment: ProfileFragment) :
    BaseDelegate<ViewDelegate.State, ViewModel>() {

    /**
     * Tapping the user card ignores the item's state and always opens the fixed user_centre route.
     */
    private val toUserCentre: (UserInfoDelegate.State) -> Unit = {
        Router.getInstance()
            .build("user_centre")
            .go(fragment)
    }

    /**
     * Option rows carry their own route in path, so each row opens the destination it was built
     * with.
     */
    private val redirect: (OptionDelegate.State) -> Unit = {
        Router.getInstance()
            .build(it.path)
            .go(fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_profile,
            parent,
            false
        )
    }


    override fun onViewCreated() {
        getView<RecyclerView>(R.id.rcv_list)
            .bind()
            .add(UserInfoDelegate(toUserCentre))
            .add(ProgressDelegate())
            .add(OptionDelegate(redirect))
            .initialize()
        // Clearing the animator stops change animations when update replaces the list on each
        // resume.
        getView<RecyclerView>(R.id.rcv_list).itemAnimator = null
    }

    override fun registerObserver() {
        fragment.of<ViewModel>().selectSubscribe(
            fragment,
            State::items
        ) {
            // Only changes to items reach this block; the request field alone does not redraw the
            // list.
            getView<RecyclerView>(R.id.rcv_list).update(it)
        }
    }

    data class State(
        val items: List<ItemVO> = emptyList(),
        val request: Async<List<ItemVO>> = Async.Uninitialized
    ) : IState
}
