/*
 * Pairs a call with a deferred Runnable. run() executes the Runnable on the calling thread, and
 * the call is only stored.
 */
package o.i.a.channel;

public class PendingAction {

    final CallData call;
    final Runnable action;

    public PendingAction(CallData callData, Runnable runnable) {
        this.call = callData;
        this.action = runnable;
    }

    public void run() {
        this.action.run();
    }
}
