/*
 * Reply sink for a channel call: either success(value) or error(code, message, details).
 */
package channel;

/** The answer to a platform channel method call: a success value or an error. */
public interface ChannelResult {
    void success(Object result);

    void error(String code, String message, Object details);
}
