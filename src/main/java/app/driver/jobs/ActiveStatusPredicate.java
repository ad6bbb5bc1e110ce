/*
 * Kotlin one-argument predicate that reports whether a job is in one of three in-progress
 * statuses. It is shared through a single static instance.
 */
package app.driver.jobs;

import com.mivetix.transitdriver.models.JobModel;

import app.driver.jobs2.JobStatusNames;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActiveStatusPredicate extends Lambda implements Function1 {
    public static final ActiveStatusPredicate INSTANCE = new ActiveStatusPredicate();

    @Override
    public Object invoke(Object o) {
        JobModel it = (JobModel) o;

        // True when the status equals en-route, made-pickup or on-location. areEqual compares
        // null-safely, so a null status is compared instead of throwing.
        return Intrinsics.areEqual(it.getStatus(), JobStatusNames.getEnRoute()) || Intrinsics.areEqual(it.getStatus(), JobStatusNames.getMadePickup()) || Intrinsics.areEqual(it.getStatus(), JobStatusNames.getOnLocation());
    }

    public ActiveStatusPredicate() {
        super(1);
    }
}
