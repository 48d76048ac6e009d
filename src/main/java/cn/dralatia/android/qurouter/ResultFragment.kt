/*
 * Turns startActivityForResult into an Observable for a FragmentActivity. of() returns the
 * headless instance already added under a fixed tag, or adds one synchronously with commitNow.
 * start() installs a fresh subject that launches the Intent on subscription. onActivityResult
 * completes that subject, first emitting the data (or an empty Intent when data is null) only on
 * RESULT_OK.
 */
package cn.dralatia.android.qurouter

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Headless fragment that starts a screen for a result and hands the answer on.
 */
class ResultFragment : Fragment() {

    /**
     * Only the subject from the latest start() receives results.
     */
    private var subject = PublishSubject.create<Intent>()

    fun start(intent: Intent): Observable<Intent> = PublishSubject.create<Intent>().let {
        subject = it
        it.doOnSubscribe { startActivityForResult(intent, 1) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) subject.onNext(data ?: Intent())
        subject.onComplete()
    }

    companion object {
        private const val TAG = "qurouter.result"

        fun of(activity: FragmentActivity): ResultFragment {
            val manager = activity.supportFragmentManager
            return manager.findFragmentByTag(TAG) as ResultFragment?
                ?: ResultFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        }
    }
}
