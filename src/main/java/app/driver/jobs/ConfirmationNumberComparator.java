/*
 * Orders jobs by confirmation number, with compareValues placing null numbers first. Both
 * arguments must be JobModel instances or the casts throw.
 */
package app.driver.jobs;

import com.mivetix.transitdriver.models.JobModel;

import java.util.Comparator;

public final class ConfirmationNumberComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((JobModel) t1).getConfirmation_number(), ((JobModel) t2).getConfirmation_number());
    }

}
