/*
 * Lists the notifications of one level, either drafts or sent ones, chosen by the is_published
 * argument. loadContent first shows the current list, which starts empty. onReady fetches through
 * NotificationPublishService and rebuilds the adapter only when the result differs, and the
 * adapter's sent listener calls onReady again, so a publish refreshes the list. loadSettings must
 * have found the list and loading views before either runs.
 */
package io.aida.plato.activities.admin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.NotificationList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.NotificationPublishService;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NotificationListFragment extends StarterFragment {


    private RecyclerView recyclerView;
    private View loadingView;
    private NotificationList notifications = new NotificationList();
    private NotificationsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private NotificationPublishService loader;
    private boolean isPublished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, the read-only sent view, when the flag is absent.
        isPublished = getArguments().getBoolean("is_published", true);
        loader = new NotificationPublishService(getActivity(), level);
    }

    @Override
    public void onReady() {
        // Redraws the rows already shown, from the top, before the reload.
        RecyclerViewHelper.resetAdapter(adapter, layoutManager);
        loadingView.setVisibility(View.VISIBLE);
        loader.publishNotification(isPublished, new Callback<NotificationList>() {
            @Override
            public void onResult(boolean success, NotificationList data) {
                loadingView.setVisibility(View.GONE);
                // The rebuild is skipped when the call failed, when the fragment is no longer
                // attached, or when the data equals what is already shown; the loading view is
                // hidden in every case.
                if (success && isAttached() && !notifications.equals(data)) {
                    notifications = data;
                    setupAdapter();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        this.loadingView = getView().findViewById(R.id.loading_container);
        this.loadingView.setVisibility(View.GONE);
        RecyclerViewHelper.setup(recyclerView);
    }

    @Override
    public void setupViews() {

    }

    @Override
    protected void loadContent() {
        setupAdapter();
        animateIn();
    }

    private void setupAdapter() {
        // A new layout manager and adapter are made on every call, so the list restarts from the
        // top and onReady's reset works on the latest pair; isPublished doubles as the adapter's
        // read-only flag.
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new NotificationsAdapter(getActivity(), notifications, isPublished, level, new NotificationsAdapter.NotificationSentListener() {
            @Override
            public void onNotificationSent() {
                onReady();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.style(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list;
    }


}
