/*
 * Checks that newThread() runs work off the calling thread, and that a trampoline worker runs
 * nested tasks on the caller after the outer one returns, by due time and then submission,
 * skipping a cancelled task and dropping work after disposal.
 */
package scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import scheduling.facade.Schedulers;
import scheduling.immediate.TrampolineScheduler;

public class SchedulersTest {

    @Test
    public void newThreadSchedulerRunsWorkOnAnotherThread() {
        Thread worker = Observable.fromCallable(Thread::currentThread).subscribeOn(Schedulers.newThread()).blockingFirst();
        assertNotSame(Thread.currentThread(), worker);
    }

    @Test
    public void trampolineRunsOnTheCallerByDueTimeThenSubmission() {
        Scheduler.Worker worker = TrampolineScheduler.instance().createWorker();
        List<Object> runs = new ArrayList<>();
        long start = System.nanoTime();
        worker.schedule(() -> {
            // Due 50 ms later, so it runs after the immediate tasks queued behind it, and the
            // drain sleeps on the test thread until then.
            worker.schedule(() -> runs.add("later"), 50, TimeUnit.MILLISECONDS);
            worker.schedule(() -> runs.add("second"));
            Disposable cancelled = worker.schedule(() -> runs.add("cancelled"));
            // Records the running thread, which must be the test thread itself.
            worker.schedule(() -> runs.add(Thread.currentThread()));
            cancelled.dispose();
            runs.add("first");
        });
        assertEquals(Arrays.asList("first", "second", Thread.currentThread(), "later"), runs);
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));
    }

    @Test
    public void disposedTrampolineWorkerDropsItsWork() {
        Scheduler.Worker worker = TrampolineScheduler.instance().createWorker();
        List<String> runs = new ArrayList<>();
        worker.schedule(() -> {
            worker.schedule(() -> runs.add("queued"));
            // The drain loop sees the flag after this task returns and clears the queue, so queued
            // never runs; the later schedule on the disposed worker returns at once.
            worker.dispose();
        });
        worker.schedule(() -> runs.add("after"));
        assertTrue(runs.isEmpty());
    }
}
