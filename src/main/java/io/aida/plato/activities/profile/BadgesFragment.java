/*
 * A profile page that shows the signed-in user's photo, name and current badge above a
 * three-column grid of the user's badges to choose from. loadContent runs loadProfile behind a
 * login gate; it fills the header and builds a BadgeAdapter that is wired back to this fragment.
 * The adapter calls showOverlay, hideOverlay and refreshBadge around a badge change. loadSettings
 * must run before any of this, because it looks up every view these methods write to. refresh
 * applies theme text styles and the list background.
 */
package io.aida.plato.activities.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Card;
import io.aida.plato.model.CardList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class BadgesFragment extends StarterFragment {

    private RecyclerView list;
    private ImageView profileImage;
    private ImageView badgeImage;
    private TextView nameView;
    private StringResolver stringResolver;
    private TextView chooseBadgeLabel;
    private View listContainer;
    private View overlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stringResolver = new StringResolver(getActivity(), level);
    }

    @Override
    public void loadSettings() {
        // Every lookup uses getView(), so this runs only after the fragment's view exists.
        list = (RecyclerView) getView().findViewById(R.id.list);
        profileImage = (ImageView) getView().findViewById(R.id.profile_image);
        badgeImage = (ImageView) getView().findViewById(R.id.badge_image);
        nameView = (TextView) getView().findViewById(R.id.name);
        chooseBadgeLabel = (TextView) getView().findViewById(R.id.choose_badge_label);
        listContainer = getView().findViewById(R.id.list_container);
        overlay = getView().findViewById(R.id.overlay);
        // Starts hidden; it is shown only while a badge change is pending.
        overlay.setVisibility(View.GONE);
        chooseBadgeLabel.setText(stringResolver.getString("profile.labels.pick_badge"));
    }

    @Override
    public void setupViews() {

    }

    private void loadProfile() {
        // The first callback runs once login is satisfied. The second one is empty, so without a
        // login the page stays unfilled.
        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                Attendee attendee = dataManager.getCurrentUser();
                // Without a photo URL the bundled default profile image is shown.
                if (StringUtils.isNotEmpty(attendee.getPhotoUrl())) {
                    Picasso.with(getActivity())
                            .load(attendee.getPhotoUrl())
                            .config(Bitmap.Config.RGB_565)
                            .into(profileImage);
                } else {
                    Picasso.with(getActivity())
                            .load(R.drawable.profile_default)
                            .config(Bitmap.Config.RGB_565)
                            .into(profileImage);
                }
                nameView.setText(attendee.getFullName());
                // The header badge is set before the grid is built.
                refreshBadge();
                CardList badges = attendee.getBadges();
                // Three columns, so 7 badges lay out as rows of 3, 3 and 1.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                // Passing this fragment lets the adapter drive the overlay and call refreshBadge
                // after a pick.
                BadgeAdapter adapter = new BadgeAdapter(getContext(), badges, level, BadgesFragment.this);
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                list.setAdapter(createAdapter(adapter));
            }
        }, new ActionCallback() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Public so BadgeAdapter can call it after a successful pick. It reads the current user again
     * from dataManager so it sees the new badge. For example, with no chosen badge and badges [A,
     * B], A's image is shown; with no chosen badge and no badges, the header image is left as it
     * was.
     */
    public void refreshBadge() {
        Attendee attendee = dataManager.getCurrentUser();
        Card selectedBadge = attendee.getBadge();
        if (selectedBadge != null) {
            loadBadgeImage(selectedBadge.getImageUrl());
        } else {
            // Without a chosen badge, show the first available one
            if (attendee.getBadges().size() != 0) {
                loadBadgeImage(attendee.getBadges().get(0).getImageUrl());
            }
        }
    }

    /**
     * An empty URL falls back to the same sponsors drawable the grid uses.
     */
    private void loadBadgeImage(String url) {
        if (StringUtils.isNotEmpty(url)) {
            Picasso.with(getActivity())
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .into(badgeImage);
        } else {
            Picasso.with(getActivity())
                    .load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565)
                    .into(badgeImage);
        }
    }

    @Override
    public void refresh() {
        theme.applyTextStyle(getView(), Arrays.asList(nameView, chooseBadgeLabel));
        theme.applyBackground(listContainer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.badges_view_pager;
    }

    @Override
    protected void loadContent() {
        loadProfile();
        animateIn();
    }

    public void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        overlay.setVisibility(View.GONE);
    }


}
