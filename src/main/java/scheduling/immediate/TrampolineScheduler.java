/*
 * Runs scheduled work on the thread that asks for it instead of on a pool. scheduleDirect runs the
 * task at once, sleeping first when it has a delay. A worker queues each task in a priority queue,
 * and only the call that finds wip at zero drains it, so tasks scheduled from inside a running
 * task wait until it returns. Delayed worker tasks are wrapped in SleepingRunnable, which blocks
 * the draining thread until their due time, holding back everything queued behind them.
 */
package scheduling.immediate;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs every task on the thread that schedules it, ordered by due time and then by submission order.
 */
public final class TrampolineScheduler extends Scheduler {
    /**
     * Single shared instance; instance() always returns it.
     */
    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    /**
     * Queued task. Ordering is by due time execTime, then by sequence count. disposed marks it
     * cancelled, so the drain loop skips it instead of running it.
     */
    static final class TimedRunnable implements Comparable<TimedRunnable> {
        /**
         * Volatile because the cancel handle may set it from a thread other than the one draining
         * the queue.
         */
        volatile boolean disposed;
        final long execTime;
        final int count;
        final Runnable run;

        TimedRunnable(Runnable runnable, Long time, int sequence) {
            this.run = runnable;
            this.execTime = time.longValue();
            this.count = sequence;
        }

        @Override
        public int compareTo(TimedRunnable other) {
            // Due time decides first: a task due at 1050 with count 1 runs after one due at 1010
            // with count 2.
            int result = ObjectHelper.compare(this.execTime, other.execTime);
            // If two tasks are due in the same millisecond, the submission counter decides, so
            // they run in the order they were added.
            return result == 0 ? ObjectHelper.compare(this.count, other.count) : result;
        }
    }

    /**
     * Wraps a delayed task. It sleeps on the draining thread until the due time, then runs the
     * task unless the worker was disposed.
     */
    static final class SleepingRunnable implements Runnable {
        private final long execTime;
        private final Runnable run;
        private final TrampolineWorker worker;

        SleepingRunnable(Runnable runnable, TrampolineWorker worker, long time) {
            this.run = runnable;
            this.worker = worker;
            this.execTime = time;
        }

        @Override
        public void run() {
            // Disposal is checked before the sleep and again after it, because the worker can be
            // disposed while this thread is asleep.
            if (!this.worker.disposed) {
                long now = this.worker.now(TimeUnit.MILLISECONDS);
                // Example: due at 3000 with the clock at 2990 sleeps 10 ms; a due time already
                // reached runs the task without sleeping.
                if (this.execTime > now) {
                    try {
                        Thread.sleep(this.execTime - now);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and returns, so the wrapped task never runs
                        // after an interrupt.
                        Thread.currentThread().interrupt();
                        RxJavaPlugins.onError(e);
                        return;
                    }
                }
                if (!this.worker.disposed) {
                    this.run.run();
                }
            }
        }
    }

    /**
     * Per-worker trampoline. counter numbers tasks in submission order. wip counts calls that
     * entered the schedule path but are not yet drained.
     */
    static final class TrampolineWorker extends Scheduler.Worker implements Disposable {
        volatile boolean disposed;
        /**
         * The queue head is the task with the smallest due time, then the smallest count; the
         * queue is thread-safe, so other threads may add while one drains.
         */
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();
        final AtomicInteger counter = new AtomicInteger();
        private final AtomicInteger wip = new AtomicInteger();

        final class AppendToQueueTask implements Runnable {
            final TimedRunnable timedRunnable;

            AppendToQueueTask(TimedRunnable task) {
                this.timedRunnable = task;
            }

            @Override
            public void run() {
                // The task is flagged before it is removed. A task the drain loop has already
                // polled is then still skipped at the disposed check.
                timedRunnable.disposed = true;
                // TimedRunnable does not override equals, so this removes only this exact task;
                // once it has been polled, remove finds nothing and the flag alone keeps it from
                // running.
                queue.remove(timedRunnable);
            }
        }

        @Override
        public Disposable schedule(Runnable runnable) {
            // The due time is the current clock, so this task sorts ahead of a delayed task that
            // is due later even if that one was queued first.
            return enqueue(runnable, now(TimeUnit.MILLISECONDS));
        }

        Disposable enqueue(Runnable runnable, long time) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedRunnable task = new TimedRunnable(runnable, time, this.counter.incrementAndGet());
            this.queue.add(task);
            // only the first caller drains the queue; nested callers get a handle to cancel their task
            if (this.wip.getAndIncrement() != 0) {
                return Disposables.fromRunnable(new AppendToQueueTask(task));
            }
            // i is the number of schedule calls the drain loop has accounted for.
            int i = 1;
            do {
                // After disposal, pending tasks are dropped instead of run.
                if (this.disposed) {
                    // clear drops every queued task, including ones added by nested calls, and
                    // none of them runs.
                    this.queue.clear();
                    return EmptyDisposable.INSTANCE;
                }
                // If the head is a delayed task, polling it and running its SleepingRunnable
                // blocks this thread, so every task behind it waits too.
                task = this.queue.poll();
                if (task == null) {
                    // A nested call adds to wip while the loop runs, so this subtraction stays
                    // nonzero and draining continues. Example: wip goes 1 to 2, subtracting 1
                    // leaves 1, and the next empty poll subtracts 1 to reach 0 and exit.
                    i = this.wip.addAndGet(-i);
                    if (i == 0) {
                        return EmptyDisposable.INSTANCE;
                    }
                } else if (!task.disposed) {
                    // The task runs on the caller's thread; any schedule call it makes only
                    // queues, because wip is already above zero.
                    task.run.run();
                }
            } while (true);
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            // Absolute due time on the worker clock. Example: a 2 s delay at clock 1000 gives a
            // due time of 3000.
            long time = timeUnit.toMillis(delay) + now(TimeUnit.MILLISECONDS);
            // The queue entry carries the same due time, so delayed tasks are ordered in the queue
            // by due time and sleep only once polled.
            return enqueue(new SleepingRunnable(runnable, this, time), time);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public void dispose() {
            // Only sets the flag: queued tasks are dropped the next time the drain loop checks it,
            // and later enqueue calls return at once.
            this.disposed = true;
        }
    }

    TrampolineScheduler() {
    }

    public static TrampolineScheduler instance() {
        return INSTANCE;
    }

    /**
     * Runs synchronously on the caller, so the task has already finished when the constant handle
     * is returned.
     */
    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        // The onSchedule hook may wrap or replace the runnable before it runs.
        RxJavaPlugins.onSchedule(runnable).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        // Blocks the calling thread for the whole delay. After an interrupt the task is skipped
        // and the flag is restored.
        try {
            timeUnit.sleep(delay);
            RxJavaPlugins.onSchedule(runnable).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Each worker gets its own queue and counters.
        return new TrampolineWorker();
    }
}
