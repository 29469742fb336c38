/*
 * Keeps one diagnostics file and removes it from disk through File.delete when deleteFile is
 * called.
 */
package files;

import java.io.File;

/** Owns the diagnostics file. */
public final class DiagnosticsFileHelper {
    public final File file;

    public DiagnosticsFileHelper(File file) {
        this.file = file;
    }

    public void deleteFile() {
        file.delete();
    }
}
