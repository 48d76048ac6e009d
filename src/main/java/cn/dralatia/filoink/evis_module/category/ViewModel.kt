/*
 * Drives a paged list of evidence records for one category and lets the user notarize single
 * records. Each load method asks the evidence API for a page of ten, turns the response into list
 * rows with mapper, and folds every async step into the shared screen state through copy. That
 * state holds the request, the rows, the status layout and the load-more footer. The number of
 * rows already held decides which page comes next. A row is marked notarized either after the
 * notarize call succeeds or when syncNotarizedResult is called.
 */
package cn.dralatia.filoink.evis_module.category

import android.app.Application

import cn.dralatia.android.mvvmlite.update
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.qumvvmlite.viewmodel.Async
import cn.dralatia.android.qumvvmlite.viewmodel.BaseViewModel
import cn.dralatia.android.quuikit.loadmore.ILoadMore
import cn.dralatia.android.quuikit.statuslayout.buildin.Empty
import cn.dralatia.android.quuikit.statuslayout.buildin.Error
import cn.dralatia.android.quuikit.statuslayout.buildin.Loading
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.EvidenceListResponse
import cn.dralatia.filoink.baselib.dto.NotarizeRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.NotarizeApi

class ViewModel(application: Application) : BaseViewModel<ViewDelegate.State>(application, ViewDelegate.State()) {

    private val evidenceApi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)
    private val notarizeApi = QuClient.INSTANCE.provideApi(NotarizeApi::class.java)

    /**
     * Builds one row per response element, wrapping the raw type in CategoryType and turning a
     * null certUrl into an empty string.
     */
    private val mapper: (EvidenceListResponse) -> List<CategoryDelegate.State> = { data ->
        data.elements.map {
            CategoryDelegate.State(
                it.id,
                it.name,
                CategoryType(it.type),
                it.time,
                it.notarizeStatus,
                it.certUrl ?: "",
                it.status
            )
        }
    }

    fun initialize(type: CategoryType) = withState {
        // While an earlier request is still loading, the call returns without starting another
        // one.
        if (it.request is Async.Loading) return@withState

        // A success with a full page of ten rows sets the footer to "more available"; seven rows,
        // for example, sets it to false.
        evidenceApi.evidence(
            calPageNum(it),
            10,
            type.type
        ).io2main().handle().execute(mapper) { async ->
            copy(
                request = async,
                items = if (async is Async.Succeed && async.value.isNotEmpty()) async.value else items,
                status = when (async) {
                    is Async.Loading -> Loading.State()
                    is Async.Failed -> Error.State()
                    is Async.Succeed -> Empty.State(text = "您还没有证据", show = async.value.isEmpty())
                    else -> status
                },
                loadMore = when (async) {
                    is Async.Loading -> ILoadMore.State.LOADING()
                    is Async.Failed -> ILoadMore.State.FAILED()
                    is Async.Succeed -> ILoadMore.State.SUCCEED(async.value.size >= 10)
                    else -> loadMore
                }
            )
        }
    }

    /**
     * Always asks for page 1 and has no in-flight check. refreshing is true only while loading,
     * and the footer changes only on success.
     */
    fun refresh(type: CategoryType) = withState {
        evidenceApi.evidence(
            1,
            10,
            type.type
        ).io2main().handle().execute(mapper) { async ->
            copy(
                request = async,
                items = if (async is Async.Succeed && async.value.isNotEmpty()) async.value else items,
                status = when (async) {
                    is Async.Loading -> Loading.State()
                    is Async.Failed -> Error.State()
                    is Async.Succeed -> Empty.State(text = "您还没有证据", show = async.value.isEmpty())
                    else -> status
                },
                refreshing = async is Async.Loading,
                loadMore = if (async is Async.Succeed) ILoadMore.State.SUCCEED(async.value.size >= 10) else loadMore
            )
        }
    }

    /**
     * Appends each successful page to the rows already held and does not touch the status layout
     * or check for a request in flight.
     */
    fun loadMore(type: CategoryType) = withState {
        evidenceApi.evidence(
            calPageNum(it),
            10,
            type.type
        ).io2main().handle().execute(mapper) { async ->
            copy(
                request = async,
                items = if (async is Async.Succeed) items + async.value else items,
                loadMore = when (async) {
                    is Async.Loading -> ILoadMore.State.LOADING()
                    is Async.Failed -> ILoadMore.State.FAILED()
                    is Async.Succeed -> ILoadMore.State.SUCCEED(async.value.size >= 10)
                    else -> loadMore
                }
            )
        }
    }

    /**
     * The result value is the record id. On success, only the row with that id is updated.
     */
    fun notarize(id: String, type: CategoryType) {
        notarizeApi.notarize(
            NotarizeRequest(id, getType(type))
        ).io2main()
            .handle()
            .execute({ id }) {
                copy(
                    notarize = it,
                    items = if (it is Async.Succeed) updateNotarizedItem(items, id) else items
                )
            }
    }

    fun syncNotarizedResult(id: String) = setState {
        copy(items = updateNotarizedItem(items, id))
    }

    private fun updateNotarizedItem(items: List<ItemVO>, id: String): List<ItemVO> {
        // Rows that are CategoryDelegate.State with an equal id are replaced by copies with
        // notarized set to true. All other rows are kept as they are.
        return items.update({ (it as CategoryDelegate.State).copy(notarized = true) }) {
            it is CategoryDelegate.State && it.id == id
        }
    }

    /**
     * Integer division gives the next page number: 0 rows gives 1, and 20 rows gives 20 / 10 + 1 =
     * 3.
     */
    private fun calPageNum(state: ViewDelegate.State): Int = (state.items.size / 10) + 1

    /**
     * File and Content become code 1 and every other type becomes 2; the code is sent in
     * NotarizeRequest.
     */
    private fun getType(type: CategoryType): Int {
        return if (type == CategoryType.File || type == CategoryType.Content) {
            1
        } else {
            2
        }
    }
}
