package app.driver.jobs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Each call creates a new d.a.i.a_2. No instance is reused.
 */
public final class SubjectFactory extends Lambda implements Function0 {
    public static final SubjectFactory INSTANCE = new SubjectFactory();

    @Override
    public Object invoke() {
        return new d.a.i.a_2<>();
    }

    public SubjectFactory() {
        super(0);
    }
}
