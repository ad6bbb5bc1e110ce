package app.driver2;

public final class ObservableProvider extends e.e.b.i_2 implements e.e.a.a_2 {
    public static final ObservableProvider INSTANCE = new ObservableProvider();

    public ObservableProvider() {
        super(0);
    }

    @Override
    public Object b() {
        // Returns a new d.a.b.a_2 on every call; INSTANCE itself holds no state.
        return new d.a.b.a_2();
    }
}
