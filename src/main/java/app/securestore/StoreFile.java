/*
 * Wraps one store file and creates its missing parent folders when constructed.
 */
package app.securestore;

import java.io.File;

/** One file of the secure store; its folder exists once this is made. */
public final class StoreFile {
    public final File file;

    public StoreFile(File file) {
        this.file = file;
        file.getParentFile().mkdirs();
    }
}
