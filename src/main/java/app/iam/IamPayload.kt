/*
 * Decodes a response body by its content encoding, matched case-insensitively, and each read of
 * bytes decodes again.
 */
package app.iam

import java.io.IOException
import java.util.zip.GZIPInputStream

/** A response body as the server sent it; [bytes] undoes its content encoding. */
class IamPayload(private val body: ByteArray, private val contentEncoding: String? = null) {
    val bytes: ByteArray
        get() = when (contentEncoding?.lowercase()) {
            // No encoding or "identity" returns the body array itself, uncopied.
            null, "identity" -> body
            "gzip" -> try {
                GZIPInputStream(body.inputStream()).use { it.readBytes() }
            } catch (e: IOException) {
                throw PayloadDecodeException("The gzip body could not be inflated.", e)
            }
            else -> throw PayloadDecodeException("Unsupported content encoding '$contentEncoding'.", null)
        }
}

/**
 * An IOException, so callers that handle I/O failures also catch unsupported or corrupt encodings.
 */
class PayloadDecodeException(message: String, cause: Throwable?) : IOException(message, cause)
