/*
 * Runnable posted by CompleteDispatcher. On the executor it takes the dispatcher's lock, rechecks
 * the listener and passes it the task, so a listener cleared after posting is not called.
 */
package app.tasks;

public final class CompleteNotifier implements Runnable {
    public final CompleteDispatcher dispatcher;
    public final Task task;

    public CompleteNotifier(CompleteDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (CompleteDispatcher.getLock(dispatcher)) {
            if (CompleteDispatcher.getListener(dispatcher) != null) {
                CompleteDispatcher.getListener(dispatcher).onComplete(task);
            }
        }
    }
}
