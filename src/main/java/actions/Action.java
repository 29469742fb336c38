/*
 * A single call that produces a result, run through invoke without arguments.
 */
package actions;

/** Work whose result a ResultHandler receives. */
public interface Action {
    Object invoke();
}
