/*
 * A callback that receives the purchase list a sync found, and it is Serializable.
 */
package app.core;

import java.util.List;

/** Receives the purchases that a sync found. */
public interface SyncListener extends java.io.Serializable {
    void onSynced(List purchases);
}
