/*
 * One-method callback, so a lambda or method reference can implement it.
 */
package results;

/** Receives an Action's result. */
public interface ResultHandler {
    void handle(Object result);
}
