/*
 * Three outcomes for a call: a value, an error made of code, message and details, or
 * notImplemented.
 */
package app.purchases2;

/** The answer to a method call: a result, an error or "not implemented". */
public interface CallResult extends app.channel.ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
