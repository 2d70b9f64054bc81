/*
 * Runnable that, under the dispatcher's lock, calls the dispatcher's listener's onCanceled,
 * skipping the call if the listener is null at that moment.
 */
package app.tasks;

public final class CanceledNotifier implements Runnable {
    public final CanceledDispatcher dispatcher;

    public CanceledNotifier(CanceledDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        synchronized (CanceledDispatcher.getLock(dispatcher)) {
            if (CanceledDispatcher.getListener(dispatcher) != null) {
                CanceledDispatcher.getListener(dispatcher).onCanceled();
            }
        }
    }
}
