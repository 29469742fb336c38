/*
 * Wraps a products query as one suspending call with an untyped result.
 */
package app.request

/** A products query the caller hands in; execute runs it and answers the products. */
fun interface ProductRequest {
    suspend fun execute(): Any?
}
