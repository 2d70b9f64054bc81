/*
 * Hilt entry point exposing the Initializer set. AppStartupImpl sorts that set by descending
 * priority and then calls onCreate on each task in turn.
 */
package startup;

import java.util.Set;

import app.startup.Initializer;
import app.startup.StartupService;
import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface StartupEntryPoint extends StartupService {
    /**
     * The tasks AppStartup runs.
     */
    Set<Initializer> getStartupTasks();
}
