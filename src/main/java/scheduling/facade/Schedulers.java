package scheduling.facade;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.plugins.RxJavaPlugins;
import scheduling.immediate.m;

import java.util.concurrent.Callable;

/**
 * Default scheduler instances. Every one except d_4 is created through a Callable that reads a
 * holder class.
 */
public final class Schedulers {
    static final Scheduler a = RxJavaPlugins.initSingleScheduler(new h());
    static final Scheduler b = RxJavaPlugins.initComputationScheduler(new b_3());
    static final Scheduler c = RxJavaPlugins.initIoScheduler(new c_2());
    /**
     * Taken directly from m.b(), without a holder class or Callable.
     */
    static final Scheduler d_4 = m.b();
    static final Scheduler e = RxJavaPlugins.initNewThreadScheduler(new f());

    static final class b_3 implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return a_2.a;
        }
    }

    // holder classes create each scheduler only when it is first requested
    static final class a_2 {
        static final Scheduler a = new ComputationScheduler();
    }

    static final class c_2 implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return d_2.a;
        }
    }

    static final class d_2 {
        static final Scheduler a = new IoScheduler();
    }

    static final class h implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return g.a;
        }
    }

    static final class g {
        static final Scheduler a = new SingleScheduler();
    }

    static final class f implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return e_2.a;
        }
    }

    static final class e_2 {
        static final Scheduler a = new NewThreadScheduler();
    }

    /**
     * Returns e passed through RxJavaPlugins.onNewThreadScheduler, not the raw field.
     */
    public static Scheduler a() {
        return RxJavaPlugins.onNewThreadScheduler(e);
    }
}
