/*
 * A Runnable whose kind field names its role. run handles kind 27 by answering a CallbackTask's
 * channel call with the values of the options its InitSession started with.
 */
package common;

import billing.CallbackTask;
import channel.ChannelResult;
import setup.InitSession;

/** A callback whose kind picks its role. Kind 27: answers the init call of a CallbackTask once its session started. */
public final class SelectorCallback implements Runnable {
    public final Object task;
    public final Object session;
    public final Object options;
    public final int kind;
    public final boolean flag;

    public SelectorCallback(Object task, Object session, Object options, int kind, boolean flag) {
        this.task = task;
        this.session = session;
        this.options = options;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * run does not check kind. task must be a CallbackTask whose channel is a ChannelResult, and
     * session must be an InitSession, or the casts throw ClassCastException. Run it only after the
     * session has started.
     */
    @Override
    public void run() {
        // kind 27: the init call is answered with the options the session started with
        InitSession started = (InitSession) session;
        ((ChannelResult) ((CallbackTask) task).channel).success(started.options.values);
    }
}
