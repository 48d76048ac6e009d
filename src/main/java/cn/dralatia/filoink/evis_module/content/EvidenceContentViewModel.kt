/*
 * Sends the current state's name and content through SubmitRepository, keeps the loading flag in
 * step with the request, and hands the request's outcome to execute so it lands in the state's
 * request field.
 */
package cn.dralatia.filoink.evis_module.content

import android.content.Context

import cn.dralatia.android.mvvmlite.BaseViewModel
import cn.dralatia.android.utillib.io2main

class EvidenceContentViewModel : BaseViewModel<EvidenceContentState>(EvidenceContentState()) {
    private val repository = SubmitRepository()

    fun submit(context: Context) {
        withState {
            val single =
                repository.submit(it.name, it.content)
                    .io2main()
                    .doOnSubscribe {
                        // Loading turns on when the Single is subscribed, not when the chain is
                        // built.
                        setState {
                            copy(loading = true)
                        }
                    }
                    .doOnError {
                        // Error and success both end the request, so each one clears loading;
                        // dropping either would leave loading true after that outcome.
                        setState {
                            copy(loading = false)
                        }
                    }
                    .doOnSuccess {
                        setState {
                            copy(loading = false)
                        }
                    }

            // The request's outcome is kept in request, apart from the loading flag.
            execute(single) {
                copy(request = it)
            }
        }
    }


}
