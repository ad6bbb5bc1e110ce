/*
 * Deferred job that asks the in-progress jobs fragment, through the charge consumer's parent, to
 * refresh its list.
 */
package app.driver.jobs;

import com.mivetix.transitdriver.models.SubmitChargeResponseModel;

public final class RefreshRunnable implements Runnable {
    public final SubmitChargeConsumer consumer;

    @Override
    public final void run() {
        this.consumer.getParent().getFragment().scheduleRefresh();
    }

    /**
     * Only the consumer is kept; the response model is not stored.
     */
    public RefreshRunnable(SubmitChargeConsumer consumer, SubmitChargeResponseModel model) {
        this.consumer = consumer;
    }
}
