/*
 * Resolves a named subfolder of the app's private files directory and creates it, with any
 * parents, at construction.
 */
package app.keyset;

import android.content.Context;

import java.io.File;

/** A folder of the app's files, created when missing. */
public final class FileStore {
    public final File directory;

    public FileStore(Context context, String name) {
        this.directory = new File(context.getFilesDir(), name);
        // The boolean result is ignored, so a folder that already exists raises nothing.
        directory.mkdirs();
    }
}
