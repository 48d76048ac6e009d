/*
 * Sends the form's current name with a uuid and optional coordinates through the repository, sets
 * loading while the call runs, and stores the result as a string in the state's request field.
 */
package cn.dralatia.filoink.evis_module.video.form

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.utillib.io2main

class VideoRecordFormViewModel : BaseViewModel<VideoRecordFormState>(VideoRecordFormState()) {

  private val repository = SubmitRepository()

  fun requestRtmpUrl(uuid: String?, lat: Double?, lng: Double?) {
    // The name is read from the state as it is at call time, so later edits do not change a
    // request already sent.
    withState { oldState ->
      execute(
          source = repository.submit(oldState.name, uuid, lat, lng)
            .io2main()
            .doOnSubscribe {
              setState { copy(loading = true) }
            }
            .doOnError {
              setState { copy(loading = false) }
            }
            .doOnSuccess {
              setState { copy(loading = false) }
            },
          mapper = Any::toString,
          reducer = { source -> copy(request = source) }
      )
    }
  }
}
