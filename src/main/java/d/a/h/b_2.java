package d.a.h;

import scheduling.immediate.l;
import scheduling.immediate.m;
import d.a.h_2;

import java.util.concurrent.Callable;

/**
 * Default scheduler instances. Every one except d_4 is created through a Callable that reads a
 * holder class.
 */
public final class b_2 {
    static final h_2 a = d.a.g.a_2.e(new h());
    static final h_2 b = d.a.g.a_2.b(new b_3());
    static final h_2 c = d.a.g.a_2.c(new c_2());
    /**
     * Taken directly from m.b(), without a holder class or Callable.
     */
    static final h_2 d_4 = m.b();
    static final h_2 e = d.a.g.a_2.d(new f());

    static final class b_3 implements Callable<h_2> {
        @Override
        public h_2 call() {
            return a_2.a;
        }
    }

    // holder classes create each scheduler only when it is first requested
    static final class a_2 {
        static final h_2 a = new d.a.e.g.b_2();
    }

    static final class c_2 implements Callable<h_2> {
        @Override
        public h_2 call() {
            return d_2.a;
        }
    }

    static final class d_2 {
        static final h_2 a = new d.a.e.g.c_2();
    }

    static final class h implements Callable<h_2> {
        @Override
        public h_2 call() {
            return g.a;
        }
    }

    static final class g {
        static final h_2 a = new l();
    }

    static final class f implements Callable<h_2> {
        @Override
        public h_2 call() {
            return e_2.a;
        }
    }

    static final class e_2 {
        static final h_2 a = new d.a.e.g.d_2();
    }

    /**
     * Returns e passed through d.a.g.a_2.a, not the raw field.
     */
    public static h_2 a() {
        return d.a.g.a_2.a(e);
    }
}
