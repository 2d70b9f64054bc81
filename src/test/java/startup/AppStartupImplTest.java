/*
 * Checks that AppStartupImpl runs initializers from highest to lowest priority, whatever their
 * insertion order: priorities 1, 5, 3 run as 5, 3, 1. Passing null to initialize works here
 * because these onCreate methods ignore the application.
 */
package startup;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.startup.Initializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class AppStartupImplTest {
    @Test
    public void runsHigherPriorityFirst() {
        List<Integer> ran = new ArrayList<>();
        // A LinkedHashSet keeps the insertion order 1, 5, 3, so the result can only come from
        // sorting.
        Set<Initializer> tasks = new LinkedHashSet<>();
        for (int p : new int[] {1, 5, 3}) {
            tasks.add(new Initializer() {
                public void onCreate(Application application) {
                    ran.add(p);
                }

                public int getPriority() {
                    return p;
                }
            });
        }
        new AppStartupImpl(tasks).initialize(null);
        assertEquals(Arrays.asList(5, 3, 1), ran);
    }
}
