/*
 * Runs one of two store setup jobs chosen by kind: wrapping two files as a pair of store files, or
 * deriving an AES key.
 */
package app.coroutine

import app.securestore.StoreFile
import java.io.File
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import util.ValuePair

/**
 * Kind 4 derives the store's AES key from the secret and the user id (PBKDF2); kind 3 prepares
 * the backup and no-backup files as a pair.
 */
class SecureStoreTask(
    private val first: Any?,
    private val second: Any?,
    completion: Continuation<Any?>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        3 -> ValuePair(StoreFile(first as File), StoreFile(second as File))
        else -> {
            // Every kind other than 3 lands here. The user id's UTF-8 bytes are the salt and the
            // secret is the password, and 10000 rounds give a 256-bit key, so equal inputs yield
            // the same 32 bytes.
            val spec = PBEKeySpec(second as CharArray, (first as String).toByteArray(Charsets.UTF_8), 10000, 256)
            val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
            SecretKeySpec(key, "AES")
        }
    }
}
