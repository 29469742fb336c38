/*
 * Matches files whose name begins with the payload file's name plus ".trash", so payload "iam"
 * accepts "iam.trash2", and the payload must be a File.
 */
package app.iam;

import androidx.lifecycle.RoleHandler;

import java.io.File;
import java.io.FileFilter;

/** Accepts the payload folder's stale siblings: the copies RoleHandler.clear moved aside under a ".trash" name. */
public final class SiblingFileFilter implements FileFilter {
    private final RoleHandler store;

    public SiblingFileFilter(RoleHandler store) {
        this.store = store;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().startsWith(((File) store.payload).getName() + ".trash");
    }
}
