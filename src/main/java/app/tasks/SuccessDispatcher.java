package app.tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class SuccessDispatcher implements TaskListener {
    public final Object lock = new Object();
    public final Executor executor;
    public OnSuccessListener listener;

    public SuccessDispatcher(@NonNull Executor executor, @NonNull OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnSuccessListener getListener(SuccessDispatcher obj) {
        return obj.listener;
    }

    public static Object getLock(SuccessDispatcher obj) {
        return obj.lock;
    }

    /**
     * Only successful tasks are forwarded. A null listener drops the event before anything is
     * posted, and the executor is called outside the lock.
     */
    @Override
    public final void onEvent(@NonNull Task<?> task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessNotifier(this, task));
        }
    }
}
