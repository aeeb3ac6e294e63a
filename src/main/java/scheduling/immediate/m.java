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
public final class m extends Scheduler {
    /**
     * Single shared instance; b() always returns it.
     */
    private static final m b = new m();

    /**
     * Queued task. Ordering is by due time b, then by sequence c. d_4 marks it cancelled, so the
     * drain loop skips it instead of running it.
     */
    static final class b_2 implements Comparable<b_2> {
        volatile boolean d_4;
        final long b;
        final int c;
        final Runnable a;

        b_2(Runnable runnable, Long time, int sequence) {
            this.a = runnable;
            this.b = time.longValue();
            this.c = sequence;
        }

        @Override
        public int compareTo(b_2 other) {
            int result = ObjectHelper.compare(this.b, other.b);
            // If two tasks are due in the same millisecond, the submission counter decides, so
            // they run in the order they were added.
            return result == 0 ? ObjectHelper.compare(this.c, other.c) : result;
        }
    }

    /**
     * Wraps a delayed task. It sleeps on the draining thread until the due time, then runs the
     * task unless the worker was disposed.
     */
    static final class a_2 implements Runnable {
        private final long c;
        private final Runnable a;
        private final c_2 b;

        a_2(Runnable runnable, c_2 worker, long time) {
            this.a = runnable;
            this.b = worker;
            this.c = time;
        }

        @Override
        public void run() {
            // Disposal is checked before the sleep and again after it, because the worker can be
            // disposed while this thread is asleep.
            if (!this.b.d_4) {
                long now = this.b.now(TimeUnit.MILLISECONDS);
                long time = this.c;
                if (time > now) {
                    try {
                        Thread.sleep(time - now);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and returns, so the wrapped task never runs
                        // after an interrupt.
                        Thread.currentThread().interrupt();
                        RxJavaPlugins.onError(e);
                        return;
                    }
                }
                if (!this.b.d_4) {
                    this.a.run();
                }
            }
        }
    }

    /**
     * Per-worker trampoline. c numbers tasks in submission order. b counts calls that entered the
     * schedule path but are not yet drained.
     */
    static final class c_2 extends Scheduler.Worker implements Disposable {
        volatile boolean d_4;
        final PriorityBlockingQueue<m.b_2> a = new PriorityBlockingQueue<>();
        final AtomicInteger c = new AtomicInteger();
        private final AtomicInteger b = new AtomicInteger();

        final class a_2 implements Runnable {
            final m.b_2 a;

            a_2(m.b_2 task) {
                this.a = task;
            }

            @Override
            public void run() {
                m.b_2 task = this.a;
                // The task is flagged before it is removed. A task the drain loop has already
                // polled is then still skipped at the d_4 check.
                task.d_4 = true;
                c_2.this.a.remove(task);
            }
        }

        @Override
        public Disposable schedule(Runnable runnable) {
            return a(runnable, now(TimeUnit.MILLISECONDS));
        }

        Disposable a(Runnable runnable, long time) {
            if (this.d_4) {
                return EmptyDisposable.INSTANCE;
            }
            m.b_2 task = new m.b_2(runnable, time, this.c.incrementAndGet());
            this.a.add(task);
            // only the first caller drains the queue; nested callers get a handle to cancel their task
            if (this.b.getAndIncrement() != 0) {
                return Disposables.fromRunnable(new a_2(task));
            }
            // i is the number of schedule calls the drain loop has accounted for.
            int i = 1;
            do {
                // After disposal, pending tasks are dropped instead of run.
                if (this.d_4) {
                    this.a.clear();
                    return EmptyDisposable.INSTANCE;
                }
                task = this.a.poll();
                if (task == null) {
                    // A nested call adds to b while the loop runs, so this subtraction stays
                    // nonzero and draining continues. Example: b goes 1 to 2, subtracting 1 leaves
                    // 1, and the next empty poll subtracts 1 to reach 0 and exit.
                    i = this.b.addAndGet(-i);
                    if (i == 0) {
                        return EmptyDisposable.INSTANCE;
                    }
                } else if (!task.d_4) {
                    task.a.run();
                }
            } while (true);
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            // Absolute due time on the worker clock. Example: a 2 s delay at clock 1000 gives a
            // due time of 3000.
            long time = timeUnit.toMillis(delay) + now(TimeUnit.MILLISECONDS);
            return a(new m.a_2(runnable, this, time), time);
        }

        @Override
        public boolean isDisposed() {
            return this.d_4;
        }

        @Override
        public void dispose() {
            this.d_4 = true;
        }
    }

    m() {
    }

    public static m b() {
        return b;
    }

    /**
     * Runs synchronously on the caller, so the task has already finished when the constant handle
     * is returned.
     */
    @Override
    public Disposable scheduleDirect(Runnable runnable) {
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
        return new c_2();
    }
}
