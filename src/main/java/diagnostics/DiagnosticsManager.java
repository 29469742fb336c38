/*
 * Holds the helper for the diagnostics file. updateEnabled acts only on a null id, invoking
 * RoleFunction kind 3 with this manager at once; a non-null id changes nothing here.
 */
package diagnostics;

import androidx.lifecycle.RoleFunction;
import files.DiagnosticsFileHelper;

/** Diagnostics collection and the helper of its file. */
public final class DiagnosticsManager {
    public final DiagnosticsFileHelper fileHelper;

    public DiagnosticsManager(DiagnosticsFileHelper fileHelper) {
        this.fileHelper = fileHelper;
    }

    /** The SDK settings name the id diagnostics run under; with none, collection stops and RoleFunction kind 3 deletes its file. */
    public void updateEnabled(String id) {
        if (id == null) {
            new RoleFunction(3, this).invoke();
        }
    }
}
