/*
 * Each activity gets one headless fragment, found or added by of(). It passes a runtime permission
 * request or a settings launch to the system and later calls back the stored lambda.
 */
package cn.dralatia.android.qupermission

import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Headless fragment that receives the system's answers.
 */
class PermissionFragment : Fragment() {

    /**
     * A new request replaces this callback, so only the latest caller hears the answer.
     */
    private var onResult: ((List<String>) -> Unit)? = null
    private var onResume: (() -> Unit)? = null

    fun request(permissions: List<String>, onResult: (List<String>) -> Unit) {
        this.onResult = onResult
        requestPermissions(permissions.toTypedArray(), 1)
    }

    fun settings(intent: Intent, onResume: () -> Unit) {
        this.onResume = onResume
        startActivityForResult(intent, 2)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Keeps the names whose result is not GRANTED. Example: [CAMERA, RECORD_AUDIO] with
        // [GRANTED, DENIED] gives [RECORD_AUDIO].
        onResult?.invoke(permissions.filterIndexed { i, _ ->
            grantResults[i] != PackageManager.PERMISSION_GRANTED
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for any requestCode and resultCode, so resume fires on every return.
        onResume?.invoke()
    }

    companion object {
        private const val TAG = "qupermission"

        fun of(activity: FragmentActivity): PermissionFragment {
            val manager = activity.supportFragmentManager
            // commitNow adds the fragment synchronously, so request or settings can be called on
            // it at once.
            return manager.findFragmentByTag(TAG) as PermissionFragment?
                ?: PermissionFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        }
    }
}
