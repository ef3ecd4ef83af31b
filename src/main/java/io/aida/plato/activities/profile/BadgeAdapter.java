/*
 * Shows the current user's badges in a grid and lets the user pick one by tapping its image.
 * Binding an item loads the badge image with Picasso, or a bundled drawable when there is no URL,
 * sets the title, and shows a checkmark when the badge id matches the user's current badge. A tap
 * disables the image, shows the fragment's overlay and asks UserManager to add the badge. On
 * success the adapter rebinds all items, posts a PostEvent on the default EventBus and has the
 * fragment refresh its header badge. The result is applied only while the fragment reports itself
 * attached.
 */
package io.aida.plato.activities.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Card;
import io.aida.plato.model.CardList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    /**
     * Backing list; the item count and positions come straight from it.
     */
    private CardList badges;
    private Level level;
    private final LayoutInflater inflater;
    private Context context;
    private final ThemeHelper cardHelper;
    private final UserManager userManager;
    /**
     * Owning fragment. The adapter uses it to show and hide the overlay, to check attachment and
     * to refresh the header badge after a pick.
     */
    private final BadgesFragment listener;

    public BadgeAdapter(Context context, CardList badges, Level level, BadgesFragment listener) {
        this.badges = badges;
        this.level = level;
        inflater = LayoutInflater.from(context);
        this.context = context;
        cardHelper = new ThemeHelper(context, level);
        userManager = new UserManager(context, level);
        this.listener = listener;
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BadgeViewHolder(inflater.inflate(R.layout.badge_view_pager_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BadgeViewHolder holder, final int position) {
        // Reset first because holders are recycled: a holder that showed the check for the
        // selected badge would otherwise keep it after being rebound to a different badge.
        holder.selectedImage.setVisibility(View.GONE);
        // Kept on the holder so the click handler sends the id of the badge the holder shows at
        // tap time.
        holder.badge = badges.get(position);
        if (StringUtils.isNotEmpty(holder.badge.getImageUrl())) {
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops the alpha channel.
            Picasso.with(context)
                    .load(holder.badge.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.badgeImage);
        } else {
            Picasso.with(context)
                    .load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.badgeImage);
        }
        holder.titleView.setText(holder.badge.getTitle());
        // With no current badge no item gets the check; otherwise only the item whose id equals
        // the current badge id does.
        if (userManager.getCurrentUser().getBadge() != null) {
            if (holder.badge.getId().equals(userManager.getCurrentUser().getBadge().getId())) {
                holder.selectedImage.setVisibility(View.VISIBLE);
            }
        }
        // Card styling and the tinted check icon are reapplied on every bind.
        holder.applySelectedState();
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    public class BadgeViewHolder extends BaseViewHolder {

        private final ImageView badgeImage;
        private final ImageView selectedImage;
        private final TextView titleView;
        /**
         * Set to the inflated item view in the constructor and used as the root for card styling.
         */
        public View itemView;
        /**
         * Badge bound to this holder. The click listener is set only once, so it reads this field
         * at tap time rather than capturing a badge.
         */
        public Card badge;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            badgeImage = (ImageView) this.itemView.findViewById(R.id.badge_image);
            selectedImage = (ImageView) this.itemView.findViewById(R.id.selected_image);
            titleView = (TextView) this.itemView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title);
            // Kept hidden until onBindViewHolder decides whether this badge is the selected one.
            selectedImage.setVisibility(View.GONE);
            badgeImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabled until the request completes, which blocks repeated taps.
                            badgeImage.setEnabled(false);
                            Attendee attendee = userManager.getCurrentUser();
                            // The overlay stays visible while the request is pending.
                            listener.showOverlay();
                            userManager.addBadge(attendee, badge.getId(), new Callback<Attendee>() {
                                @Override
                                public void onResult(boolean success, Attendee attendee) {
                                    // Once the fragment is detached, nothing is updated.
                                    if (!listener.isAttached()) {
                                        return;
                                    }
                                    // Reached for both success and failure while attached, so the
                                    // overlay is hidden and taps are re-enabled either way.
                                    listener.hideOverlay();
                                    badgeImage.setEnabled(true);
                                    if (success) {
                                        // Rebinding every item moves the check from the old badge
                                        // to the new one, since each bind compares ids against the
                                        // updated current user.
                                        notifyDataSetChanged();
                                        // Broadcasts the change on the default EventBus so
                                        // subscribers elsewhere can react to the profile update.
                                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent("", "Profile"));
                                        listener.refreshBadge();
                                    }
                                }
                            });

                        }
                    }
            );
        }

        public void applySelectedState() {
            // applyCardStyle takes a list of text views, so the single title is wrapped in a
            // one-element array.
            TextView[] tv = new TextView[1];
            tv[0] = titleView;
            cardHelper.applyCardStyle(itemView, Arrays.asList(tv));
            // The check icon is tinted with the theme's green.
            selectedImage.setImageBitmap(ImageUtils.tint(context, R.drawable.checked_balck_filled, cardHelper.getGreen()));
        }
    }
}
