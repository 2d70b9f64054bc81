/*
 * Feeds each of the four dispatchers a successful, a failed and a canceled task. Their executor
 * only queues runnables, so the test controls when delivery happens. It checks that nothing is
 * delivered before the queue runs and that each dispatcher reacts only to its outcomes. It also
 * checks that clearing a listener silences runnables already queued as well as later events.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DispatchersTest {
    public static Task<String> task(boolean ok, boolean canceled) {
        return new Task<String>() {
            public boolean isSuccessful() { return ok; }
            public boolean isCanceled() { return canceled; }
            public String getResult() { return "r"; }
            // Only the failed task has an exception, with message "e".
            public Exception getException() { return ok || canceled ? null : new Exception("e"); }
        };
    }

    @Test
    public void dispatchersForwardTheirOutcome() {
        List<Runnable> posted = new ArrayList<>();
        List<String> got = new ArrayList<>();
        CompleteDispatcher c = new CompleteDispatcher(posted::add, t -> got.add("complete " + t.isSuccessful()));
        SuccessDispatcher s = new SuccessDispatcher(posted::add, r -> got.add("success " + r));
        FailureDispatcher f = new FailureDispatcher(posted::add, e -> got.add("failure " + e.getMessage()));
        CanceledDispatcher n = new CanceledDispatcher(posted::add, () -> got.add("canceled"));
        // Every dispatcher sees the tasks in the same order: ok, failed, canceled.
        Runnable fire = () -> List.of(c, s, f, n).forEach(d -> List.of(task(true, false), task(false, false),
                task(false, true)).forEach(d::onEvent));
        fire.run();
        // Delivery is never synchronous; everything waits in posted.
        assertEquals(List.of(), got);
        posted.forEach(Runnable::run);
        // complete fires for all three tasks, while success, failure and canceled each fire once.
        assertEquals(List.of("complete true", "complete false", "complete false", "success r", "failure e",
                "canceled"), got);
        posted.clear();
        fire.run();
        // 6 = 3 from complete plus 1 each from success, failure and canceled.
        assertEquals(6, posted.size());
        c.listener = null;
        s.listener = null;
        f.listener = null;
        n.listener = null;
        // These runnables were queued before the listeners were cleared, yet running them adds
        // nothing; got stays at 6.
        posted.forEach(Runnable::run);
        posted.clear();
        fire.run();
        assertEquals(6, got.size());
        // With a null listener, onEvent posts nothing at all.
        assertEquals(List.of(), posted);
    }
}
