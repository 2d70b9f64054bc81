/*
 * Forwards every task event, whatever its outcome, to an OnCompleteListener. onEvent checks under
 * the lock that a listener is set, then posts a CompleteNotifier carrying this dispatcher and the
 * task to the executor.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class CompleteDispatcher implements TaskListener {
    public final Object lock = new Object();
    public final Executor executor;
    public OnCompleteListener listener;

    public CompleteDispatcher(@NonNull Executor executor, @NonNull OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnCompleteListener getListener(CompleteDispatcher obj) {
        return obj.listener;
    }

    public static Object getLock(CompleteDispatcher obj) {
        return obj.lock;
    }

    @Override
    public final void onEvent(@NonNull Task<?> task) {
        // Unlike the cancel and failure paths, there is no status test here; only a null listener
        // skips posting.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        this.executor.execute(new CompleteNotifier(this, task));
    }
}
