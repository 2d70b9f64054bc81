/*
 * A startup task that AppStartupImpl runs with the others. Its priority of 0 places it after every
 * task with a positive priority and before negative ones; among tasks with equal priority, the
 * set's order holds.
 */
package startup;

import android.app.Application;

import com.blankj.utilcode.util.ActivityUtils;
import com.renlaro.gene.RemainTimeActivityLifecycleCallback;

import app.startup.Initializer;

/**
 * Starts the remain-time logging: registers RemainTimeActivityLifecycleCallback for all activities.
 */
public class RemainTimeInitializer implements Initializer {
    @Override
    public void onCreate(Application application) {
        ActivityUtils.addActivityLifecycleCallbacks(new RemainTimeActivityLifecycleCallback());
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
