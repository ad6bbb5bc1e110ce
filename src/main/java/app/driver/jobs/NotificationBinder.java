/*
 * Fills one notification row: message text, a relative time, and a delete button whose listener
 * captures that row's model.
 */
package app.driver.jobs;

import android.text.format.DateUtils;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.fragments.NotificationFragment;
import com.mivetix.transitdriver.models.NotificationModel;


public final class NotificationBinder<T> {
    public final NotificationFragment fragment;

    public void onInject(Object item, NotificationAdapter.Holder injector) {
        NotificationModel model = (NotificationModel) item;
        String message = model.getMessage();
        // A null message is shown as empty text.
        String text = message == null ? "" : message;
        NotificationAdapter.Holder viewInjector = injector;
        viewInjector.text(R.id.tv_message, text);
        // Converts the millisecond timestamp into text relative to now, such as "5 minutes ago".
        viewInjector.text(R.id.tv_timestamp, DateUtils.getRelativeTimeSpanString(model.getTimestamp()));
        // A new listener is made on each bind, so a recycled row always deletes the model it
        // currently shows.
        NotificationDeleteListener deleteListener = new NotificationDeleteListener(this, model);
        viewInjector.findViewById(R.id.img_delete).setOnClickListener(deleteListener);
    }

    public NotificationBinder(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
