/*
 * Bridges migration callbacks into a deferred that coroutines can await. Whichever callback comes
 * first decides the outcome, since a completed deferred ignores later completions.
 */
package app.coroutine;

import keyset.MigrationStep;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

/** Waits for a storage migration: done completes with its result, or fails with its error. */
public final class SecureStorageHelper implements MigrationStep {
    public final CompletableDeferred<Object> done = CompletableDeferredKt.CompletableDeferred(null);

    @Override
    public void onMigrationResult(Object result) {
        done.complete(result);
    }

    @Override
    public void onMigrationError(Exception e) {
        done.completeExceptionally(e);
    }
}
