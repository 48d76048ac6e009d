/*
 * Sends the form's name and recorded file through SubmitRepository, raising the loading flag while
 * the request runs and storing its result in state.
 */
package cn.dralatia.filoink.evis_module.audio.form

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.utillib.io2main

class AudioRecordFormViewModel : BaseViewModel<AudioRecordFormState>(AudioRecordFormState()) {

    private val repository = SubmitRepository()

    /**
     * state.file is forced non-null, so call this only after a file is set; loading is cleared on
     * both success and error.
     */
    fun submit(
        uuid: String?,
        lat: Double?,
        lng: Double?
    ) = withState { state ->
        val single =
            repository.submit(state.name, state.file!!, uuid, lat, lng).io2main()
                .doOnSubscribe { setState { copy(loading = true) } }
                .doOnError { setState { copy(loading = false) } }
                .doOnSuccess { setState { copy(loading = false) } }
        execute(single) {
            copy(request = it)
        }
    }

}
