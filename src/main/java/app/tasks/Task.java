/*
 * Read-only task state: success and cancel flags, the result, and a nullable exception.
 */
package app.tasks;

import androidx.annotation.Nullable;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    @Nullable
    public abstract Exception getException();
}
