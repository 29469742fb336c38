/*
 * Holds one share request's completion flag and its waiting callback, and finishes the request
 * when the chooser's result arrives.
 */
package app.state

import app.purchases2.CallResult
import app.share.ShareHandler
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import java.util.concurrent.atomic.AtomicBoolean

/** A share session's progress: whether it is done, and the callback still waiting for its answer. */
class ShareState(var callback: CallResult? = null) {
    val done = AtomicBoolean(false)

    /** The share channel's name for [done]: true once the latest call has had its answer. */
    val pending: AtomicBoolean
        get() = done

    /** The share sheet closed: the waiting call gets the chosen target ("" when none). False for other requests. */
    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean {
        if (requestCode != ShareHandler.REQUEST_CODE) {
            return false
        }
        // Read once, so the check and the answer use the same callback.
        val waiting = callback
        // Only the first matching result answers; a repeat still returns true because the request
        // code matches, but sends nothing.
        if (done.compareAndSet(false, true)) {
            waiting?.success(SharePlusPendingIntent.a)
        }
        return true
    }
}
