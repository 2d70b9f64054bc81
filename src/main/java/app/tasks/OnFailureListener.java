/*
 * Callback that receives the exception, annotated non-null, of a failed task.
 */
package app.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
