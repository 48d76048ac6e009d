/*
 * Submits the current state's file through the repository and writes the loading flag and the
 * Async result back into state.
 */
package cn.dralatia.filoink.evis_module.file

import androidx.core.net.toFile

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.utillib.io2main

class EvidenceFileViewModel : BaseViewModel<EvidenceFileState>(EvidenceFileState()) {
    private val repository = SubmitRepository()

    fun submit(uuid: String?, lat: Double?, lng: Double?) {
        // The Uri must be non-null here or `!!` throws, and `toFile` only accepts file-scheme
        // Uris; loading turns on at subscribe and off after either success or error.
        withState { oldState ->
            val single = repository.submit(oldState.name, oldState.uri!!.toFile(), uuid, lat, lng)
                .io2main()
                .doOnSubscribe { setState { copy(loading = true) } }
                .doOnError { setState { copy(loading = false) } }
                .doOnSuccess { setState { copy(loading = false) } }

            execute(single) { copy(request = it) }
        }
    }
}
