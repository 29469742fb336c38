/*
 * Carries one package name across a binder call; writeToParcel writes it as the only field, a
 * single string.
 */
package app.tracking;

import android.os.Parcel;

/** Asks the remote service for the pending transitions of a package. */
public final class PendingTransitionsRequest {
    private final String packageName;

    public PendingTransitionsRequest(String packageName) {
        this.packageName = packageName;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }
}
