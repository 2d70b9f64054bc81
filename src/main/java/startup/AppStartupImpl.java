package startup;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.startup.AppStartup;
import app.startup.Initializer;

/**
 * Runs the startup tasks of the component, the highest getPriority() first.
 */
public class AppStartupImpl extends AppStartup {
    private final Set<Initializer> tasks;

    public AppStartupImpl(Set<Initializer> tasks) {
        this.tasks = tasks;
    }

    @Override
    public void initialize(Application application) {
        List<Initializer> ordered = new ArrayList<>(tasks);
        // Higher priority first; equal priorities keep the set's order.
        ordered.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        for (Initializer task : ordered) {
            task.onCreate(application);
        }
    }
}
