package app.session

import app.state.ShareState

/** One share sheet shown to the user. */
class ShareSession(val state: ShareState)
