/*
 * Lists stored notifications in a pull-to-refresh RecyclerView and prunes the stored list each
 * time it is loaded. onViewCreated sets up the list, its adapter and its divider, then calls scan
 * and wires the clear, refresh and back controls. scan reads the list kept in Hawk under
 * "NOTI_LIST" and keeps the entries that RecentNotificationPredicate accepts for the current time.
 * It sorts them with NotificationTimestampComparator, writes that result back and hands it to the
 * adapter. Views are reached through findCachedView, whose cache is emptied in onDestroyView so
 * that a later view hierarchy is looked up afresh.
 */
package com.mivetix.transitdriver.fragments;

import android.os.Handler;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import app.driver.jobs.NotificationBinder;
import app.driver.jobs.ClearAllClickListener;
import app.driver.jobs.RefreshListener;
import app.driver.jobs.BackClickListener;
import app.driver.jobs.ListHolderFactory;
import app.driver.jobs.NotificationAdapter;
import app.driver.jobs2.NotificationStore.NotificationList;
import app.driver.jobs2.NotificationTimestampComparator;
import app.driver.jobs2.RecentNotificationPredicate;
import app.driver.ResourceIds;

import com.mivetix.transitdriver.R;
import com.mivetix.transitdriver.models.NotificationModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class NotificationFragment extends Fragment {

    /**
     * Maps a view id to the view found under getView(); created on first use and emptied when the
     * view is destroyed.
     */
    public HashMap _$_findViewCache;

    // Lazily created adapter of the notification list
    public final Lazy slimAdapter$delegate = LazyKt.lazy(ListHolderFactory.INSTANCE);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops the old views, so findCachedView searches the new hierarchy
        // when onCreateView runs again.
        _clearFindViewByIdCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager attaches it.
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    /**
     * Reloads the list from storage, updates the view states and ends any running refresh
     * animation.
     */
    public final void scan() {
        // One timestamp is taken up front, so every entry is judged against the same moment.
        long now = System.currentTimeMillis();
        NotificationList stored = (NotificationList) Hawk.get("NOTI_LIST");
        List<NotificationModel> storedNotifications;
        List notifications;
        // A missing stored list, or one whose notifications are null, is treated as empty.
        if (stored != null && (storedNotifications = stored.getNotifications()) != null) {
            // Filtering works on this copy, not on the list held by the stored object.
            notifications = new ArrayList<>((Collection) storedNotifications);
        } else {
            notifications = new ArrayList<>();
        }

        // Filters and sorts the stored notifications, then saves the result back
        List filtered = SequencesKt.toList(SequencesKt.sortedWith(SequencesKt.filter(CollectionsKt.asSequence((Iterable) notifications),
                new RecentNotificationPredicate(now)), new NotificationTimestampComparator()));

        // Because the filtered result is stored, entries the predicate rejects are removed from
        // storage for good, not just hidden.
        Hawk.put("NOTI_LIST", new NotificationList(filtered));
        // The adapter gets its own copy, separate from the list just stored.
        List nots = new ArrayList<>((Collection) filtered);

        RecyclerView list = (RecyclerView) findCachedView(ResourceIds.rv_notification);
        if (list != null) {
            // 8 is View.GONE and 0 is View.VISIBLE. The list and the clear action show only when
            // there is at least one notification, and the empty text shows only when there is
            // none.
            list.setVisibility(nots.isEmpty() ? 8 : 0);
        }

        TextView noData = (AppCompatTextView) findCachedView(ResourceIds.no_data);
        if (noData != null) {
            noData.setVisibility(!nots.isEmpty() ? 8 : 0);
        }

        TextView clear = (AppCompatTextView) findCachedView(ResourceIds.tv_clear);
        if (clear != null) {
            clear.setVisibility(!nots.isEmpty() ? 0 : 8);
        }

        NotificationAdapter adapter = getSlimAdapter2();
        // The data is replaced before the notification below, so the adapter redraws from the new
        // list.
        adapter.data = nots;
        // On the main thread the adapter is notified at once. From any other thread the update is
        // posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adapter.notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(adapter::notifyDataSetChanged);
        }

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ResourceIds.swipe_refresh);
        if (refreshLayout != null) {
            // Ends the spinner started by a pull-to-refresh; this also runs on the first load,
            // when no refresh is in progress.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) findCachedView(ResourceIds.rv_notification);
        if (recyclerView != null) {
            // Orientation 1 gives a vertical list, and false keeps it in normal, not reversed,
            // order.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        }

        NotificationAdapter adapter = getSlimAdapter2();
        // The item layout and binder are registered before the adapter is attached and before
        // scan, so rows can be bound as soon as data arrives.
        adapter.register(R.layout.item_notification, new NotificationBinder(this));
        RecyclerView[] views = {(RecyclerView) findCachedView(ResourceIds.rv_notification)};
        for (RecyclerView each : views) {
            each.setAdapter(adapter);
        }

        // Orientation 1 draws the divider between the rows of a vertical list.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1);
        Drawable drawable = getResources().getDrawable(R.drawable.line_divider);
        // A null drawable is rejected here instead of being passed to setDrawable.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }

        divider.setDrawable(drawable);
        RecyclerView decorated = (RecyclerView) findCachedView(ResourceIds.rv_notification);
        if (decorated != null) {
            decorated.addItemDecoration(divider);
        }

        // Runs after the adapter is attached, so the first load fills the visible list.
        scan();
        TextView clear = (AppCompatTextView) findCachedView(ResourceIds.tv_clear);
        if (clear != null) {
            clear.setOnClickListener(new ClearAllClickListener(this));
        }

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ResourceIds.swipe_refresh);
        if (refreshLayout != null) {
            // The refresh spinner takes the app's primary colour.
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        }

        refreshLayout = (SwipeRefreshLayout) findCachedView(ResourceIds.swipe_refresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new RefreshListener(this));
        }

        ImageView back = (AppCompatImageView) findCachedView(ResourceIds.img_back);
        if (back != null) {
            back.setOnClickListener(new BackClickListener(this));
        }
    }

    /**
     * Returns null without caching when the fragment has no view yet or no longer has one. An id
     * that is not found is cached as null and looked up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    public void _clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * The first call creates the adapter through the lazy delegate; later calls return the same
     * instance, cast to NotificationAdapter.
     */
    public final NotificationAdapter getSlimAdapter2() {
        Lazy delegate = this.slimAdapter$delegate;
        return (NotificationAdapter) delegate.getValue();
    }
}
