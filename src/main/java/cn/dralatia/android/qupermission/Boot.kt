/*
 * Fluent permission requests. Boot wraps a Source and yields a RuntimeRequest or a SettingRequest.
 * Both hand the system call to the activity's PermissionFragment.
 */
package cn.dralatia.android.qupermission

import android.content.Intent
import android.net.Uri
import android.provider.Settings

class Boot(private val source: Source) {

    /**
     * Returns the same Boot, so calls read permission().runtime().permission(list).
     */
    fun runtime() = this

    fun permission(permissions: List<String>) = RuntimeRequest(source, permissions)

    fun settings() = SettingRequest(source)
}

/**
 * Asks for the permissions not granted yet; granted() runs at once when there are none.
 */
class RuntimeRequest(private val source: Source, private val permissions: List<String>) :
    RequestExecutor {

    private var rationale: ((Source, List<String>, RequestExecutor) -> Unit)? = null
    private var denied: ((Source, List<String>) -> Unit)? = null
    private var granted: (() -> Unit)? = null
    /**
     * A getter, so execute and cancel re-check the grants as they stand when called, not as they
     * stood at start.
     */
    private val refused get() = permissions.filterNot(source::isGranted)

    fun rationale(rationale: (Source, List<String>, RequestExecutor) -> Unit) =
        apply { this.rationale = rationale }

    fun denied(denied: (Source, List<String>) -> Unit) = apply { this.denied = denied }

    fun granted(granted: () -> Unit) = apply { this.granted = granted }

    fun start() {
        // Example: refused is [CAMERA, RECORD_AUDIO] and only CAMERA has a rationale flag. Then
        // explain is [CAMERA], rationale sees only CAMERA, and execute later asks for both.
        val explain = refused.filter(source::showRationale)
        // Copied to a local so the smart cast to non-null holds inside the when.
        val rationale = rationale
        when {
            refused.isEmpty() -> granted?.invoke()
            rationale != null && explain.isNotEmpty() -> rationale(source, explain, this)
            else -> execute()
        }
    }

    override fun execute() {
        // it holds the permissions still refused after the system answers. An empty list means
        // everything was granted.
        PermissionFragment.of(source.activity).request(refused) {
            if (it.isEmpty()) granted?.invoke() else denied?.invoke(source, it)
        }
    }

    override fun cancel() {
        // Cancelling from a rationale counts as a denial of every permission still refused.
        denied?.invoke(source, refused)
    }
}

/**
 * Opens the system's details screen of this app; resume() runs when the user comes back.
 */
class SettingRequest(private val source: Source) {

    private var resume: (() -> Unit)? = null

    fun resume(resume: () -> Unit) = apply { this.resume = resume }

    fun start() {
        val uri = Uri.fromParts("package", source.activity.packageName, null)
        PermissionFragment.of(source.activity)
            .settings(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)) { resume?.invoke() }
    }
}
