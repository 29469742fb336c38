/*
 * Builds a plain-text send intent from a call's argument map and launches it in the system
 * chooser, attaching a broadcast PendingIntent through which the picked target is reported.
 */
package app.share

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/** Shares text through the system share sheet; the intent is built on [dispatcher], share jobs run in [scope]. */
class ShareHandler @JvmOverloads constructor(
    private val context: Context,
    val dispatcher: CoroutineDispatcher,
    val scope: CoroutineScope = CoroutineScope(dispatcher),
) {
    /** A send intent from the call's "text" and optional "subject"; text is required. */
    fun buildIntent(args: Map<*, *>): Intent {
        val text = args["text"] as? String
        // A missing key, a non-String value or an empty string all fail here with
        // IllegalArgumentException.
        require(!text.isNullOrEmpty()) { "Non-empty text expected" }
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        (args["subject"] as? String)?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        return intent
    }

    /**
     * The target the user picks is broadcast to SharePlusPendingIntent; from an activity the chooser is
     * started for a result, which ShareState.onActivityResult answers.
     */
    fun startChooser(intent: Intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across shares;
        // FLAG_MUTABLE lets the system add the chosen component to the broadcast.
        val report = PendingIntent.getBroadcast(
            context, 0, Intent(context, SharePlusPendingIntent::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
        val chooser = Intent.createChooser(intent, null, report.intentSender)
        if (context is Activity) {
            context.startActivityForResult(chooser, REQUEST_CODE)
            return
        }
        // A context that is not an activity has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK, and no activity result comes back.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    companion object {
        const val REQUEST_CODE = 0x5A1E
    }
}
