/*
 * Receives each task event; SuccessDispatcher implements it to forward only successes.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface TaskListener {
    void onEvent(@NonNull Task<?> task);
}
