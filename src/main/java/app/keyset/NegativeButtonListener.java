/*
 * Adapts a Runnable to a dialog click listener: every click runs the same Runnable once, whatever
 * button index arrives in which.
 */
package app.keyset;

import android.content.DialogInterface;

/** The biometric prompt's negative button: runs onCancel when it is pressed. */
public final class NegativeButtonListener implements DialogInterface.OnClickListener {
    public final Runnable onCancel;

    public NegativeButtonListener(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onCancel.run();
    }
}
