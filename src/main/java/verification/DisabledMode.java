/*
 * Singleton, because the private constructor leaves INSTANCE as the only instance callers can
 * compare against.
 */
package verification;

import purchases.BaseEntity;

/** Verification mode that verifies no responses. */
public final class DisabledMode extends BaseEntity {
    public static final DisabledMode INSTANCE = new DisabledMode();

    private DisabledMode() {
    }
}
