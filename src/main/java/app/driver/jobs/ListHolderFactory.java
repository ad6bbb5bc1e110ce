package app.driver.jobs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared singleton; each call to invoke() returns a new NotificationAdapter, and nothing is cached.
 */
public final class ListHolderFactory extends Lambda implements Function0 {
    public static final ListHolderFactory INSTANCE = new ListHolderFactory();

    @Override
    public Object invoke() {
        return new NotificationAdapter();
    }

    public ListHolderFactory() {
        super(0);
    }
}
