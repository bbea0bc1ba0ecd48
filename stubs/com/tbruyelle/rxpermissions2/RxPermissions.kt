// Stand-in for RxPermissions 0.x (requestEach, answered through subscribe): asks for runtime permissions through the activity's result registry and reports each one's real state.
package com.tbruyelle.rxpermissions2

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import android.content.pm.PackageManager
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val activity: FragmentActivity) {

    /** A request for [permissions]; the permissions already granted are not asked again. */
    fun requestEach(vararg permissions: String): PermissionRequest = PermissionRequest(activity, permissions.toList())

    /**
     * Unlike the library, where requestEach returns an Observable and subscribe returns a
     * Disposable, this subscribe returns nothing, so a request cannot be disposed once it has
     * started.
     */
    class PermissionRequest internal constructor(
        private val activity: FragmentActivity,
        private val permissions: List<String>
    ) {
        /** Calls [onEach] once per permission with its state after the user has answered. */
        fun subscribe(onEach: (Permission) -> Unit) {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            permissions.filter { it !in missing }.forEach { onEach(Permission(it, true)) }
            if (missing.isEmpty()) return
            val key = "rxpermissions#" + counter.incrementAndGet()
            var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
                missing.forEach { onEach(Permission(it, result[it] == true)) }
                launcher?.unregister()
            }
            launcher.launch(missing.toTypedArray())
        }
    }

    private companion object {
        val counter = AtomicInteger()
    }
}

/** One permission's answer: its name and whether it is granted. */
class Permission(val name: String, val granted: Boolean)
