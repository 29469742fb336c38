/*
 * Holds the target TextView and the font waiting for it. applyPending starts true and typeface
 * stays null until assigned.
 */
package widget;

import android.graphics.Typeface;
import android.widget.TextView;

/** Applies an asynchronously loaded font to a TextView while one is pending. */
public final class FontApplier {
    public final TextView textView;
    public boolean applyPending = true;
    public Typeface typeface;

    public FontApplier(TextView textView) {
        this.textView = textView;
    }
}
