package app.iam;

import androidx.lifecycle.d0;

import java.io.File;
import java.io.FileFilter;

/** Accepts the payload folder's stale siblings: the copies d0.D moved aside under a ".trash" name. */
public final class SiblingFileFilter implements FileFilter {
    private final d0 store;

    public SiblingFileFilter(d0 store) {
        this.store = store;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().startsWith(((File) store.b).getName() + ".trash");
    }
}
