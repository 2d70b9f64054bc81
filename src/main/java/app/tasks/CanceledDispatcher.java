/*
 * Forwards a task's cancellation to an OnCanceledListener on the given executor. onEvent ignores
 * tasks that are not canceled, checks under the shared lock that a listener is set, and then posts
 * a CanceledNotifier built from the dispatcher itself.
 */
package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class CanceledDispatcher implements TaskListener {
    public final Object lock = new Object();
    public final Executor executor;
    public OnCanceledListener listener;

    public CanceledDispatcher(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnCanceledListener getListener(CanceledDispatcher obj) {
        return obj.listener;
    }

    public static Object getLock(CanceledDispatcher obj) {
        return obj.lock;
    }

    @Override
    public final void onEvent(@NonNull Task<?> task) {
        if (task.isCanceled()) {
            // The lock is released before execute, so the listener can change between this check
            // and the posted work.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            this.executor.execute(new CanceledNotifier(this));
        }
    }
}
