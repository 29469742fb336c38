package app.security;

import java.security.GeneralSecurityException;

/** Raises the library's security failures. */
public final class SecurityFailures {
    private SecurityFailures() {
    }

    public static void raise(String message) throws GeneralSecurityException {
        throw new GeneralSecurityException(message);
    }
}
