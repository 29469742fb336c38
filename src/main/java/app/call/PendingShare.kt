package app.call

import app.channel.ResultCallback
import app.keyset.KeysetHandle
import app.session.ShareSession
import app.state.ShareState

/** A share call in progress: where its answer goes and the session it opened. */
class PendingShare(val result: ResultCallback, val session: ShareSession) {
    /** The share channel's call (kind 1): the handle's tracker is the session's state. */
    constructor(handle: KeysetHandle, kind: Int, result: ResultCallback) : this(result, ShareSession(handle.second as ShareState))
}
