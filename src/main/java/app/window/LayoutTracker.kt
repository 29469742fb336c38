package app.window

import android.app.Activity
import app.coroutine.invokeCase10
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Tracks an activity's window layout through [backend], a LayoutBackend. */
class LayoutTracker(val backend: Any) {
    /** The activity's window layouts while collected. */
    fun windowLayoutInfo(activity: Activity): Flow<Any?> = callbackFlow { invokeCase10(this@LayoutTracker, activity) }
}
