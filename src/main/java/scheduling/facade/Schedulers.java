/*
 * Holds the shared default schedulers, each created once in a static field of Schedulers. SINGLE,
 * COMPUTATION, IO and NEW_THREAD are handed to RxJavaPlugins.init*Scheduler as Callables whose
 * call() reads a nested holder's DEFAULT field, so the scheduler object is built when its holder
 * class is initialized. TRAMPOLINE comes straight from the shared TrampolineScheduler. Only
 * newThread() is public; the other fields are reached only from this package.
 */
package scheduling.facade;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.plugins.RxJavaPlugins;
import scheduling.immediate.TrampolineScheduler;

import java.util.concurrent.Callable;

/**
 * Default scheduler instances. Every one except TRAMPOLINE is created through a Callable that
 * reads a holder class.
 */
public final class Schedulers {
    /**
     * With no init hook installed, RxJavaPlugins calls the Callable at once, so the holder and its
     * scheduler are created while Schedulers itself initializes; a hook may return its own
     * scheduler without calling it, and then that holder class is never loaded.
     */
    static final Scheduler SINGLE = RxJavaPlugins.initSingleScheduler(new SingleTask());
    static final Scheduler COMPUTATION = RxJavaPlugins.initComputationScheduler(new ComputationTask());
    static final Scheduler IO = RxJavaPlugins.initIoScheduler(new IOTask());
    /**
     * Taken directly from TrampolineScheduler.instance(), without a holder class or Callable.
     */
    static final Scheduler TRAMPOLINE = TrampolineScheduler.instance();
    static final Scheduler NEW_THREAD = RxJavaPlugins.initNewThreadScheduler(new NewThreadTask());

    static final class ComputationTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.DEFAULT;
        }
    }

    // holder classes create each scheduler only when it is first requested
    static final class ComputationHolder {
        static final Scheduler DEFAULT = new ComputationScheduler();
    }

    static final class IOTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.DEFAULT;
        }
    }

    static final class IoHolder {
        static final Scheduler DEFAULT = new IoScheduler();
    }

    static final class SingleTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.DEFAULT;
        }
    }

    static final class SingleHolder {
        static final Scheduler DEFAULT = new SingleScheduler();
    }

    static final class NewThreadTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler DEFAULT = new NewThreadScheduler();
    }

    /**
     * Returns NEW_THREAD passed through RxJavaPlugins.onNewThreadScheduler, not the raw field.
     */
    public static Scheduler newThread() {
        // The hook is applied on every call, so installing or resetting an onNewThreadScheduler
        // handler changes what later calls return; without one, NEW_THREAD comes back as is.
        return RxJavaPlugins.onNewThreadScheduler(NEW_THREAD);
    }
}
