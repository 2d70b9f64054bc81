/*
 * Runnable posted by FailureDispatcher. Under the dispatcher's lock it passes the task's exception
 * to the listener, if one is still set.
 */
package app.tasks;

import androidx.core.util.Preconditions;

public final class FailureNotifier implements Runnable {
    public final FailureDispatcher dispatcher;
    public final Task task;

    public FailureNotifier(FailureDispatcher dispatcher, Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(dispatcher)) {
            if (FailureDispatcher.getListener(dispatcher) != null) {
                // checkNotNull throws if the task carries no exception, rather than passing null
                // to onFailure.
                FailureDispatcher.getListener(dispatcher).onFailure(Preconditions.checkNotNull(task.getException()));
            }
        }
    }
}
