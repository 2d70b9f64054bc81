/*
 * Forwards a failed task to an OnFailureListener on the executor. It posts a FailureNotifier with
 * this dispatcher and the task once a listener is found under the lock.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class FailureDispatcher implements TaskListener {
    public final Object lock = new Object();
    public final Executor executor;
    public OnFailureListener listener;

    public FailureDispatcher(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnFailureListener getListener(FailureDispatcher obj) {
        return obj.listener;
    }

    public static Object getLock(FailureDispatcher obj) {
        return obj.lock;
    }

    @Override
    public final void onEvent(@NonNull Task<?> task) {
        // A failure means the task is neither successful nor canceled, so canceled tasks go only
        // to the cancel path. For example, isSuccessful false with isCanceled true posts nothing
        // here.
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            this.executor.execute(new FailureNotifier(this, task));
        }
    }
}
