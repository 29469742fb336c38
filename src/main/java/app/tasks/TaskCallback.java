/*
 * A single-method callback that receives an untyped result.
 */
package app.tasks;

/** Receives a task's result. */
public interface TaskCallback {
    void complete(Object result);
}
