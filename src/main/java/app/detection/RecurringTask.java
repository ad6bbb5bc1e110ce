/*
 * Reschedules a tagged job after it runs, unless the owner has marked that tag as cancelled. When
 * the job is recurring, it is scheduled again under its own name at its interval, and a secondary
 * copy is scheduled at twice that interval. Both use the same constraints and data.
 */
package app.detection;

import androidx.work.Data;

public class RecurringTask implements Runnable
{
    public final JobTags owner;
    public final JobTags.JobTag event;
    public final Data bundle;

    public RecurringTask(JobTags owner, JobTags.JobTag event, Data bundle)
    {
        this.owner = owner;
        this.event = event;
        this.bundle = bundle;
    }

    @Override
    public void run()
    {
        if (owner.cancelledTags.contains(event))
        {
            return;
        }

        // anything other than a Boolean counts as recurring
        Object isRecurring = bundle.getKeyValueMap().get("is_recurring_key");

        if (isRecurring instanceof Boolean ? ((Boolean) isRecurring).booleanValue() : true)
        {
            owner.schedule(event.name(), event.interval, event.getConstraints(), bundle, true);
            // The secondary job's name has _SECONDARY appended, and its interval is doubled: an
            // interval of 15 gives 30.
            owner.schedule(event.name() + "_SECONDARY", event.interval * 2, event.getConstraints(), bundle, true);
        }
    }
}
