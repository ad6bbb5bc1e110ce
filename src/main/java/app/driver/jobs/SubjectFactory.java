package app.driver.jobs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each call creates a new PublishSubject. No instance is reused.
 */
public final class SubjectFactory extends Lambda implements Function0 {
    public static final SubjectFactory INSTANCE = new SubjectFactory();

    @Override
    public Object invoke() {
        return io.reactivex.subjects.PublishSubject.create();
    }

    public SubjectFactory() {
        super(0);
    }
}
