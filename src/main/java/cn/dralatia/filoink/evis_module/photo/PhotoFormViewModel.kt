/*
 * Drives photo evidence submission from the form state. submit reads the current name and file,
 * passes them with the device identifier and coordinates to SubmitRepository, and sets loading to
 * true on subscribe and back to false on success or error.
 */
package cn.dralatia.filoink.evis_module.photo

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.utillib.io2main
import cn.dralatia.filoink.baselib.http.FileRepository

class PhotoFormViewModel : BaseViewModel<PhotoFormState>(PhotoFormState()) {
    private val repository = SubmitRepository(FileRepository())

    /**
     * The state's file must be set before calling, because the !! throws when it is null.
     */
    fun submit(uuid: String?, lat: Double?, lng: Double?) = withState { state ->
        val single = repository.submit(state.name, state.file!!, uuid, lat, lng)
            .io2main()
            .doOnSubscribe { setState { copy(loading = true) } }
            .doOnSuccess { setState { copy(loading = false) } }
            .doOnError { setState { copy(loading = false) } }
        execute(single) { copy(request = it) }
    }
}
