/*
 * Sends the form's name, a device uuid and coordinates to request an RTMP URL. It sets the state's
 * loading flag while the call runs and stores the outcome in the request field.
 */
package cn.dralatia.filoink.evis_module.screen.form

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.utillib.io2main

class ScreenRecordFormViewModel :
    BaseViewModel<ScreenRecordFormState>(initialState = ScreenRecordFormState()) {

    private val repository = SubmitRepository()

    /**
     * The name is read from the current state when this is called; a missing uuid or location
     * turns into an error rather than a request.
     */
    fun requestRtmpUrl(uuid: String?, lat: Double?, lng: Double?) = withState { state ->
        val single = repository.submit(state.name, uuid, lat, lng)
            .io2main()
            .doOnSubscribe { setState { copy(loading = true) } }
            .doOnError { setState { copy(loading = false) } }
            .doOnSuccess { setState { copy(loading = false) } }

        single.execute(
            { it.toString() },
            { copy(request = it) }
        )
    }

}
