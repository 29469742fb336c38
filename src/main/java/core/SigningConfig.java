/*
 * Keeps the root key's verifier behind Kotlin's lazy, so the IntermediateVerifier is built at most
 * once, on the first read of lazyVerifier. A null root key makes the lazy value null, meaning
 * signing is off.
 */
package core;

import kotlin.Lazy;
import kotlin.LazyKt;
import verification.IntermediateVerifier;

/** Response signing settings: the root public key whose verifier (built on first use) checks intermediate keys; none means signing is off. */
public final class SigningConfig {
    public final Lazy<IntermediateVerifier> lazyVerifier;

    public SigningConfig(byte[] rootPublicKey) {
        lazyVerifier = LazyKt.lazy(() -> rootPublicKey == null ? null : new IntermediateVerifier(rootPublicKey));
    }
}
