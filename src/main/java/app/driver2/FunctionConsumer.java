package app.driver2;

/**
 * Each accepted value is passed through mapper.a; this class stores nothing.
 */
public final class FunctionConsumer implements d.a.d.b_2 {
    public final e.e.a.b_2 mapper;

    @Override
    public final void accept(Object obj) {
        e.e.b.h_2.a(mapper.a(obj), "invoke(...)");
    }

    public FunctionConsumer(e.e.a.b_2 function1) {
        this.mapper = function1;
    }
}
