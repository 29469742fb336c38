package app.blockstore

/** The bytes the blockstore keeps under one key. */
class BlockstoreEntry(val bytes: ByteArray)
