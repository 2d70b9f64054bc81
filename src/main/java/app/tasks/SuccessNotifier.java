/*
 * Runnable that, under its SuccessDispatcher's lock, hands the task's result to that dispatcher's
 * listener if one is still set. The listener runs while the lock is held, so other users of that
 * lock wait until it returns.
 */
package app.tasks;

public final class SuccessNotifier implements Runnable {
    public final SuccessDispatcher dispatcher;
    public final Task task;

    public SuccessNotifier(SuccessDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(dispatcher)) {
            if (SuccessDispatcher.getListener(dispatcher) != null) {
                SuccessDispatcher.getListener(dispatcher).onSuccess(task.getResult());
            }
        }
    }
}
