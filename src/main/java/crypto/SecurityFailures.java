/*
 * Static helpers that always throw a checked GeneralSecurityException. failFor appends the class's
 * getName() to the message, so "No primitive constructor for " becomes that text followed by the
 * class name.
 */
package crypto;

import java.security.GeneralSecurityException;

/** Throws the security failures of keyset and key handling. */
public final class SecurityFailures {
    private SecurityFailures() {
    }

    public static void fail(String message) throws GeneralSecurityException {
        throw new GeneralSecurityException(message);
    }

    public static void failFor(Class<?> type, String message) throws GeneralSecurityException {
        throw new GeneralSecurityException(message + type.getName());
    }
}
