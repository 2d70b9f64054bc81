/*
 * Contract for a startup step that is run with the Application and that reports an integer
 * priority.
 */
package app.startup;

import android.app.Application;

public interface Initializer {
    void onCreate(Application application);

    int getPriority();
}
