package app.driver.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Notification list adapter: one row layout, filled for each item by the registered binder.
 * Whoever replaces data notifies the adapter.
 */
public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    public List data;
    public int layoutRes;
    public NotificationBinder binder;

    public final NotificationAdapter register(int layoutRes, NotificationBinder binder) {
        this.layoutRes = layoutRes;
        this.binder = binder;
        return this;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        binder.onInject(data.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public final Holder text(int id, CharSequence text) {
            ((TextView) itemView.findViewById(id)).setText(text);
            return this;
        }

        public final View findViewById(int id) {
            return itemView.findViewById(id);
        }
    }
}
