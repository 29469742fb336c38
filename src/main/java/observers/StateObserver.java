/*
 * Lets the cursor relay look up a system pointer icon and apply it.
 */
package observers;

import android.view.PointerIcon;

/** The view whose mouse pointer the cursor channel sets. */
public interface StateObserver {
    PointerIcon getSystemPointerIcon(int type);

    void setPointerIcon(PointerIcon icon);
}
