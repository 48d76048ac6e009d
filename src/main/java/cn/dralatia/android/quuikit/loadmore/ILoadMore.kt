package cn.dralatia.android.quuikit.loadmore

/**
 * The footer of a list that loads more rows at its end.
 */
interface ILoadMore {

    fun setState(state: State)

    sealed class State {
        class LOADING : State()
        class FAILED : State()
        data class SUCCEED(val hasMore: Boolean) : State()
    }
}
