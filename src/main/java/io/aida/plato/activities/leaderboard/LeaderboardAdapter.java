/*
 * Shows attendees as ranked cards, each with a name, avatar, a rank taken from list position and,
 * when a standing is present, a standing chip with optional points. The adapter keeps the full
 * list in leaderboard and the displayed list in entries. filter replaces entries with a copy or a
 * name-filtered subset and rebinds every row, so ranks follow positions in the filtered list. The
 * current user, fetched through the login gate at construction, gets a card with inverted colors.
 * A recycled holder that last showed that user gets the default card style back. Tapping a card
 * opens UserModalActivity for that attendee.
 */
package io.aida.plato.activities.leaderboard;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Site;
import io.aida.plato.model.Category3;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {
    private Context context;
    private Level repository;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final Site lookup;
    private final ShowPointsConfig pointsConfig;
    /**
     * Read once at construction, so later changes to the feature config do not affect this
     * adapter.
     */
    private final boolean showPoints;
    private final agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;
    private final AttendeeList leaderboard;
    /**
     * The list currently displayed; it starts as a copy so filtering never changes leaderboard.
     */
    private AttendeeList entries;
    /**
     * Set only inside the login-gate callback in the constructor; bind compares ids against it
     * when the user is logged in.
     */
    private Attendee currentUser;

    public LeaderboardAdapter(Context context, AttendeeList leaderboard, Level repository, final String featureKey) {
        this.context = context;
        this.leaderboard = leaderboard;
        this.entries = leaderboard.copy();
        this.repository = repository;
        this.inflater = LayoutInflater.from(context);
        this.theme = new ThemeHelper(context, repository);
        this.lookup = repository.getStore(context).getSite();
        // The feature found by key supplies the config, and ShowPointsConfig substitutes an empty
        // config when that is null.
        Feature feature = lookup.findFeatureByKey(featureKey);
        this.pointsConfig = new ShowPointsConfig(feature.getConfig());
        this.showPoints = pointsConfig.shouldShowPoints();
        LoginGate.requireLogin(context, new ActionCallback() {
            @Override
            public void run() {
                currentUser = new UserManager(LeaderboardAdapter.this.context, LeaderboardAdapter.this.repository).getCurrentUser();
            }
        });

        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaderboardViewHolder(inflater.inflate(R.layout.leaderboard_card, parent, false));
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        Attendee user = this.entries.get(position);

        // if we are logged-in, highlight yourself
        if (LoginGate.isLoggedIn(this.context)) {
            // highlight yourself
            if (user.getId().equals(currentUser.getId())) {
                // Inverts the card: the background takes the card text color, and the name and
                // rank take the card color.
                holder.cardView.setBackgroundColor(theme.getCardTextColor());
                holder.nameText.setTextColor(theme.getCardColor());
                holder.rankText.setTextColor(theme.getCardColor());
            } else {
                // reset the card color if this is a recycled view
                if (holder.user != null) {
                    // unhighlight, if this is a highlighted person
                    if (holder.user.getId().equals(currentUser.getId())) {
                        theme.applyCardStyle(holder.cardView, Arrays.asList(new TextView[]{
                                holder.nameText, holder.rankText
                        }));
                    }
                }
            }
        }

        holder.user = user;

        Category3 standing = user.getStanding();

        holder.nameText.setText(user.getFirstName());
        // Rank is the 1-based position in entries, so a filter that leaves only the 3rd and 7th
        // attendees shows them as 1 and 2.
        holder.rankText.setText(String.valueOf(position + 1));

        avatarLoader.loadImage(holder.avatar, user.getPhotoUrl(), user.getFirstName());
        if (standing == null) {
            // Without a standing the whole chip is hidden, points included.
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            // The cast relies on applyTheme having set circle_chip as the container's background.
            GradientDrawable standingBg = (GradientDrawable) holder.container.getBackground();

            // retrieve the color and activate it
            String standingColor = standing.getColor();
            standingBg.setColor(theme.parseColor(standingColor));

            // retrieve the image and set it
            String imageUrl = standing.getImageUrl();
            // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel.
            Picasso.with(context).load(imageUrl).config(Bitmap.Config.RGB_565).into(holder.standingImage);

            // retrieve the text and set it
            holder.standingTitle.setText(standing.getTitle());
            // Content descriptions give screen readers spoken phrases, built as fixed English
            // text.
            holder.standingTitle.setContentDescription("At Level " + standing.getTitle());

            if (showPoints) {
                // show points
                holder.pointsText.setVisibility(View.VISIBLE);
                holder.pointsShadow.setVisibility(View.VISIBLE);
                // show the key point value
                holder.pointsText.setText(user.getPointsText());
                holder.pointsText.setContentDescription("With " + user.getPointsText() + " points");
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                // hide points
                holder.separator.setVisibility(View.GONE);
                holder.pointsText.setVisibility(View.GONE);
                holder.pointsShadow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the filtered entries, not the full leaderboard.
        return entries.size();
    }

    /**
     * Caches the card's views once and applies the theme at creation; bind then sets per-attendee
     * content and colors.
     */
    public class LeaderboardViewHolder extends BaseViewHolder {
        public final TextView nameText;
        public final TextView rankText;
        private final TextView pointsText;
        public final AvatarView avatar;
        private final View pointsShadow;
        private final View cardSeparator;
        private final View separator;
        private final View standingCard;
        private final RelativeLayout container;
        private final ImageView standingImage;
        private final TextView standingTitle;
        private final View cardView;
        /**
         * The last attendee bound to this holder. The click listener reads it, and so does the
         * next bind's unhighlight check.
         */
        public Attendee user;

        public LeaderboardViewHolder(final View itemView) {
            super(itemView);
            this.cardView = itemView;
            nameText = (TextView) this.cardView.findViewById(R.id.name);
            rankText = (TextView) this.cardView.findViewById(R.id.rank);
            pointsText = (TextView) this.cardView.findViewById(R.id.points);
            avatar = (AvatarView) this.cardView.findViewById(R.id.image);
            pointsShadow = this.cardView.findViewById(R.id.points_shadow_container);
            cardSeparator = this.cardView.findViewById(R.id.card_separator);
            separator = this.cardView.findViewById(R.id.separator);
            standingCard = this.cardView.findViewById(R.id.standing_image_card);
            container = (RelativeLayout) this.cardView.findViewById(R.id.container);
            standingImage = (ImageView) this.cardView.findViewById(R.id.standing_image);
            standingTitle = (TextView) this.cardView.findViewById(R.id.standing_title);

            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras carry the level and the attendee's string form, and the modal
                    // activity opens from the adapter's context.
                    Intent intent = new Intent(context, UserModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", repository)
                            .put("user", user.toString())
                            .build();
                    context.startActivity(intent);
                }
            });
            applyTheme();
        }

        public void applyTheme() {
            theme.applyCardStyle(this.cardView, Arrays.asList(new TextView[] {
                    nameText, rankText
            }));
            separator.setBackgroundColor(theme.getWhite());
            cardSeparator.setBackgroundColor(theme.getCardTextColor());
            pointsText.setTextColor(theme.getWhite());

            GradientDrawable pointsDrawable = (GradientDrawable) pointsShadow.getBackground();
            pointsDrawable.setColor(theme.getDarkGray());
            // The 0.2 alpha makes the points shadow and the standing card translucent over the
            // card.
            pointsShadow.setAlpha(0.2F);

            GradientDrawable standingImageDrawable = (GradientDrawable) standingCard.getBackground();
            standingImageDrawable.setColor(theme.getWhite());
            standingCard.setAlpha(0.2F);

            standingTitle.setTextColor(theme.getWhite());

            // Full opacity for the points text, which sits over the translucent shadow.
            pointsText.setAlpha(1);
            // Replaces the chip background with circle_chip, which bind then recolors for each
            // standing.
            container.setBackground(context.getResources().getDrawable(R.drawable.circle_chip));
        }
    }

    /**
     * An empty query restores a full copy, and any other query keeps the attendees whose names
     * match. Rows are then fully rebound, so ranks are renumbered.
     */
    public void filter(String query) {
        if (StringUtils.isEmpty(query)) {
            this.entries = leaderboard.copy();
        } else {
            this.entries = leaderboard.filterByName(query);
        }
        this.notifyDataSetChanged();
    }
}
