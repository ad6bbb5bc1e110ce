package app.driver.jobs;

import android.text.format.DateUtils;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.fragments.NotificationFragment;
import com.mivetix.transitdriver.models.NotificationModel;

import h.a.a.a.b.a_2;
import h.a.a.a.b.b_2;
import h.a.a.a.f_2;

public final class NotificationBinder<T> implements f_2<NotificationModel> {
    public final NotificationFragment fragment;

    /**
     * Fills one notification row: the message, or an empty string when it is null, a relative
     * timestamp, and a delete button tied to this model.
     */
    public void a(Object item, b_2 injector) {
        NotificationModel model = (NotificationModel) item;
        String message = model.getMessage();
        String text = message == null ? "" : message;
        a_2 viewInjector = (a_2) injector;
        viewInjector.a(R.id.tv_message, text);
        viewInjector.a(R.id.tv_timestamp, DateUtils.getRelativeTimeSpanString(model.getTimestamp()));
        // Each bind makes a new listener, so a recycled row always deletes the model it currently
        // shows.
        NotificationDeleteListener deleteListener = new NotificationDeleteListener(this, model);
        viewInjector.a(R.id.img_delete).setOnClickListener(deleteListener);
    }

    public NotificationBinder(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
