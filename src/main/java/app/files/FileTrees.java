/*
 * Deletes a file tree depth-first: children go before their directory, and one failure doesn't
 * stop the rest from being tried.
 */
package app.files;

import java.io.File;

/** File tree helpers. */
public final class FileTrees {
    private FileTrees() {
    }

    /** Deletes a file or a directory with everything below it; false when something stayed. */
    public static boolean deleteTree(File file) {
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= deleteTree(child);
            }
        }
        return file.delete() && deleted;
    }
}
