/*
 * A one-constant enum: plain text is the only clipboard format modeled.
 */
package app.purchases2;

/** The clipboard formats the framework asks for. */
public enum ClipboardFormat {
    PLAIN_TEXT
}
