/*
 * Only error is declared: it reports a failed call with a code, a message and details.
 */
package app.channel;

/** The answer to a platform channel call, handed in by the engine. */
public interface ResultCallback {
    void error(String code, String message, Object details);
}
