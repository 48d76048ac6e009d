/*
 * Loads the detail items for one evidence record and submits it for notarization, keeping results
 * in EvidenceDetailState. getDetail chooses the evidence or forensics service by category, keeps
 * the response items and stores them with the request status. notarize sends the record id with a
 * category code. When that call succeeds, reduce disables the confirm item whose id matches.
 */
package cn.dralatia.filoink.evis_module.detail

import cn.dralatia.android.mvvmlite.Async
import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.mvvmlite.update
import cn.dralatia.android.quclient.QuClient
import cn.dralatia.android.quuikit.sweetadapter.ItemVO
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.dto.NotarizeRequest
import cn.dralatia.filoink.baselib.http.handle
import cn.dralatia.filoink.baselib.http.service.EvidenceApi
import cn.dralatia.filoink.baselib.http.service.ForensicsApi
import cn.dralatia.filoink.baselib.http.service.NotarizeApi
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.evis_module.detail.delegate.ConfirmDelegate

class EvidenceDetailViewModel : BaseViewModel<EvidenceDetailState>(EvidenceDetailState()) {
    private val forensicsApi = QuClient.INSTANCE.provideApi(ForensicsApi::class.java)
    private val evidenceApi = QuClient.INSTANCE.provideApi(EvidenceApi::class.java)
    private val notarizeApi = QuClient.INSTANCE.provideApi(NotarizeApi::class.java)
    fun getDetail(type: CategoryType, id: String) {
        // File and Content categories read from the evidence service, and every other category
        // reads from the forensics service.
        if (type is CategoryType.File || type is CategoryType.Content) {
            execute(evidenceApi.detail(id).io2main().handle(), {
                return@execute it.items
            }) {
                // When the result holds no value, as while loading or after a failure, the items
                // become an empty list, and the Async is stored alongside.
                copy(it.invoke() ?: listOf(), it)
            }
        } else {
            execute(forensicsApi.detail(id).io2main().handle(), {
                return@execute it.items
            }) {
                copy(it.invoke() ?: listOf(), it)
            }
        }
    }

    fun notarize(id: String, categoryType: CategoryType) {
        // Category code for the request: CategoryType.File gives NotarizeRequest(id, 1), and any
        // non-File, non-Content category gives 2.
        val type = when {
            categoryType == CategoryType.File || categoryType == CategoryType.Content -> {
                1
            }
            else -> {
                2
            }
        }
        execute(notarizeApi.notarize(NotarizeRequest(id, type)).io2main().handle(), {
            // The result is mapped to the submitted id so reduce can match it against confirm
            // items.
            return@execute id
        }) {
            copy(items = reduce(items, it), notarize = it)
        }
    }

    /**
     * Only an Async.Succeed changes the list, and every other state returns the items untouched.
     */
    private fun reduce(
        items: List<ItemVO>,
        async: Async<out Any>
    ) = if (async is Async.Succeed) {
        val predicate: (ItemVO) -> Boolean = {
            it is ConfirmDelegate.State && it.id == async.invoke()
        }
        // The cast relies on the reducer running only on items the predicate matched.
        val reducer: (ItemVO) -> ItemVO = {
            (it as ConfirmDelegate.State).copy(isEnabled = false)
        }
        items.update(reducer, predicate)
    } else {
        items
    }
}
