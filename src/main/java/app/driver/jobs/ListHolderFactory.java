package app.driver.jobs;

import e.e.a.a_2;
import e.e.b.i_2;

/**
 * Shared singleton; each call to b() returns a new h.a.a.a.e_2, and nothing is cached.
 */
public final class ListHolderFactory extends i_2 implements a_2 {
    public static final ListHolderFactory INSTANCE = new ListHolderFactory();

    @Override
    public Object b() {
        return new h.a.a.a.e_2();
    }

    public ListHolderFactory() {
        super(0);
    }
}
