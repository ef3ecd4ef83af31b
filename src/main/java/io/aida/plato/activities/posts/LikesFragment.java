/*
 * Shows the users who liked one item. onCreate reads the item's type, identity and feature id from
 * the arguments and picks a SocialService that matches the type. loadSettings looks up the list,
 * overlay and progress wheel. onReady then calls loadLikes, which hides the list behind a spinning
 * overlay and asks the service for the likes. On a successful reply, if the fragment is still
 * attached, the overlay is swapped for a list bound to a UsersAdapter.
 */
package io.aida.plato.activities.posts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.connects.UsersAdapter;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository2.BlogManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.NotificationService;
import io.aida.plato.repository2.PostService;
import io.aida.plato.repository2.PresentationEngagementRepository;
import io.aida.plato.repository2.PrivateMessageEngagementRepository;
import io.aida.plato.repository2.SocialService;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class LikesFragment extends StarterFragment {

    private RecyclerView list;
    /**
     * Chosen once in onCreate from the "type" argument, and every load goes through it.
     */
    private SocialService adapterSource;
    private View overlay;
    private ProgressWheel progressWheel;

    private String identity;
    private String type;
    private String featureId;

    private UsersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();

        strings = new StringResolver(getActivity(), level);
        type = extras.getString("type");
        identity = extras.getString("identity");
        featureId = extras.getString("feature_id");

        // type must be one of the five names below. Any other value leaves adapterSource unset,
        // and a missing type (getString gives null) makes the String switch throw
        // NullPointerException.
        switch (type) {

            case "Post":
                adapterSource = new PostService(getActivity(), level, featureId);
                break;

            case "Notification":
                // The Notification and PrivateMessage sources are built without featureId, while
                // the other three take it.
                adapterSource = new NotificationService(getActivity(), level);
                break;

            case "Presentation":
                adapterSource = new PresentationEngagementRepository(getActivity(), level, featureId);
                break;

            case "PrivateMessage":
                adapterSource = new PrivateMessageEngagementRepository(getActivity(), level);
                break;

            case "Blog":
                adapterSource = new BlogManager(getActivity(), level, featureId);
                break;

        }

    }

    @Override
    public void loadSettings() {
        // Views come from getView(), so this needs the inflated layout to exist.
        list = (RecyclerView) getView().findViewById(R.id.list);
        overlay = getView().findViewById(R.id.overlay);
        progressWheel = (ProgressWheel) getView().findViewById(R.id.overlay_progress);
    }

    @Override
    public void setupViews() {

    }

    @Override
    protected void onReady() {
        loadLikes();
    }

    private void loadLikes() {
        list.setVisibility(View.GONE);
        overlay.setVisibility(View.VISIBLE);
        progressWheel.spin();
        adapterSource.loadLikes(identity, new Callback<AttendeeList>() {
            @Override
            public void onResult(boolean success, AttendeeList likes) {
                // The views are touched only when both checks pass. On failure or after detaching
                // nothing changes, so the overlay and spinning wheel stay shown.
                if (success && isAttached()) {
                    list.setVisibility(View.VISIBLE);
                    overlay.setVisibility(View.GONE);
                    showLikes(likes);
                }
            }
        });
    }

    private void showLikes(AttendeeList likes) {

        // A new layout manager and adapter are built on each call, replacing any earlier ones on
        // the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        adapter = new UsersAdapter(getActivity(), likes, level);

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.likes;
    }

    @Override
    protected void loadContent() {
        animateIn();
    }
}
