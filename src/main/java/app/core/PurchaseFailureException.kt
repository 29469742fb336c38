/*
 * Wraps a purchases error, using its message as the exception message.
 */
package app.core

/** A purchases call failed with [error]. */
class PurchaseFailureException(val error: Error) : Exception(error.message) {
    class Error(val message: String, val underlyingErrorMessage: String? = null)
}
