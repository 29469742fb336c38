/*
 * Holds an action and its result handler. execute runs the action on the calling thread and passes
 * its return value straight to the handler; kind is not consulted.
 */
package core;

import actions.Action;
import results.ResultHandler;

/** Kind 13: runs the action and hands its result to the handler. */
public final class ThreadTask {
    public final Action action;
    public final int kind;
    public final ResultHandler handler;

    public ThreadTask(Action action, int kind, ResultHandler handler) {
        this.action = action;
        this.kind = kind;
        this.handler = handler;
    }

    public void execute() {
        handler.handle(action.invoke());
    }
}
