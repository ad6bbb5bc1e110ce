package app.detection;

/**
 * Reschedules a tagged pair of jobs unless the tag has been cancelled.
 */
public class RecurringTask implements Runnable
{
    public final JobTags owner;
    public final JobTags.JobTag event;
    public final b.c.e_2 bundle;

    public RecurringTask(JobTags owner, JobTags.JobTag event, b.c.e_2 bundle)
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
        Object isRecurring = bundle.c.get("is_recurring_key");

        if (isRecurring instanceof Boolean ? ((Boolean) isRecurring).booleanValue() : true)
        {
            // The secondary job uses twice the period, e.g. a period of 30 gives 30 and 60.
            owner.schedule(event.primaryTag(), event.period, event.primaryWindow, bundle, true);
            owner.schedule(event.secondaryTag(), event.period * 2, event.secondaryWindow, bundle, true);
        }
    }
}
