/*
 * Two callbacks: onDiagnostic carries no data, while onResult carries an integer code and an
 * untyped payload.
 */
package app.profile;

/** Told how installing the app's baseline profile went. */
public interface ProfileInstallCallback {
    void onDiagnostic();

    void onResult(int code, Object data);
}
