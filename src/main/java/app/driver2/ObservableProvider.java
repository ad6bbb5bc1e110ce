package app.driver2;

public final class ObservableProvider extends kotlin.jvm.internal.Lambda<io.reactivex.disposables.CompositeDisposable> implements kotlin.jvm.functions.Function0<io.reactivex.disposables.CompositeDisposable> {
    public static final ObservableProvider INSTANCE = new ObservableProvider();

    public ObservableProvider() {
        super(0);
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable invoke() {
        // Returns a new io.reactivex.disposables.CompositeDisposable on every call; INSTANCE itself holds no state.
        return new io.reactivex.disposables.CompositeDisposable();
    }
}
