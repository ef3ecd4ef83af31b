/*
 * Shows badge cards in a RecyclerView, each with its image and title. When built with selectable
 * true, it also lets the user award the tapped badge to a given attendee. A tap opens a
 * confirmation dialog with a reason field. Confirming calls BadgeManager.assignBadge, and on
 * success posts a PostEvent carrying the updated attendee on the default EventBus. Each holder
 * decides at creation whether to attach the click listener, and bind updates its badge field, so
 * the listener assigns whichever badge the holder shows at the moment of confirming.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Card;
import io.aida.plato.model.CardList;
import io.aida.plato.repository2.BadgeManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class BadgeAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private Context context;
    private CardList badges;
    private final ThemeHelper styler;

    private final StringResolver strings;
    private Level level;
    private final UserManager dataStore;

    /**
     * Only the constructors set selectable and assignee, so they are fixed for the adapter's life.
     * When selectable is true, assignee must be non-null because the dialog reads its full name.
     */
    private boolean selectable = false;
    private Attendee assignee;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBadgeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBadgeHolder((BadgeAdapter.BadgeViewHolder)holder, position);
    }

    public class BadgeViewHolder extends BaseViewHolder {
        private final ImageView badgeImage;
        private final TextView titleView;
        public Card badge;
        public View rootView;

        public BadgeViewHolder(View view) {
            super(view);
            this.rootView = view;
            badgeImage = (ImageView) rootView.findViewById(R.id.badge_image);
            titleView = (TextView) rootView.findViewById(R.id.title);
            // The flag is read once per holder at creation, so non-selectable adapters attach no
            // click listener at all.
            if (selectable) {
                rootView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                View view = LayoutInflater.from(context).inflate(R.layout.dialog_badge_assign, null);
                                alertDialog.setView(view);
                                final TextView messageView = (TextView) view.findViewById(R.id.message);
                                // The comment view is inflated as an EditText, and its text
                                // becomes the reason sent with the assignment; an empty field
                                // sends an empty string.
                                final TextView commentView = (EditText) view.findViewById(R.id.comment);
                                commentView.setHint(strings.getString("badge_assignment.labels.reason"));
                                styler.applyCardStyle(view, Arrays.asList(messageView));
                                styler.applyCardBackgrounds(Arrays.asList(commentView));
                                // The confirm text is followed by a space and the attendee's full
                                // name.
                                messageView.setText(strings.getString("badge_assignment.message.confirm") + " " + assignee.getFullName());
                                commentView.setAlpha(.8f);
                                alertDialog.setPositiveButton(strings.getString("badge_assignment.labels.yes"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        String reason = commentView.getText().toString();
                                        BadgeManager badgeManager = new BadgeManager(context, level);
                                        // Uses the holder's badge field as it is when the user
                                        // confirms, which bindBadgeHolder last set for this row.
                                        badgeManager.assignBadge(assignee, badge, reason, new Callback<Attendee>() {
                                            @Override
                                            public void onResult(boolean success, Attendee entity) {
                                                if (success) {
                                                    Toaster.show(context, strings.getString("badge_assignment.message.success"));
                                                    EventBus.getDefault().post(new PostEvent(entity.toString(), "User"));
                                                } else {
                                                    Toaster.show(context, strings.getString("badge_assignment.message.error"));
                                                }
                                            }
                                        });
                                    }
                                });
                                // The No button does nothing beyond the dialog's default
                                // dismissal, so no assignment is made.
                                alertDialog.setNegativeButton(strings.getString("badge_assignment.labels.no"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                alertDialog.create().show();
                                // Focus moves to the reason field only after the dialog is shown.
                                commentView.requestFocus();
                            }
                        }
                );
            }
        }

        public void applyStyle() {

            styler.applyPrimaryStyle(rootView, Arrays.asList(titleView));
        }
    }

    /**
     * This constructor builds a display-only adapter: badges are not selectable and there is no
     * assignee.
     */
    public BadgeAdapter(Context context, CardList badges, Level level) {
        this.strings = new StringResolver(context, level);
        this.badges = badges;
        this.level = level;
        inflater = LayoutInflater.from(context);
        this.context = context;
        styler = new ThemeHelper(context, level);
        dataStore = new UserManager(context, level);
        selectable = false;
        assignee = null;
    }

    /**
     * Builds the plain adapter first, then turns on assignment to the given attendee.
     */
    public BadgeAdapter(Context context, CardList badges, Level level, boolean selectable, Attendee assignee) {
        this(context, badges, level);
        this.selectable = selectable;
        this.assignee = assignee;
    }

    public BadgeAdapter.BadgeViewHolder createBadgeHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.badge_item, parent, false);
        return new BadgeAdapter.BadgeViewHolder(view);
    }

    public void bindBadgeHolder(BadgeAdapter.BadgeViewHolder holder, int position) {
        holder.badge = badges.get(position);

        // An empty image URL falls back to the bundled sponsors drawable. RGB_565 uses 2 bytes per
        // pixel instead of ARGB_8888's 4, at the cost of alpha.
        if (StringUtils.isNotEmpty(holder.badge.getImageUrl())) {
            Picasso.with(context)
                    .load(holder.badge.getImageUrl())
                    .config(Bitmap.Config.RGB_565).into(holder.badgeImage);
        } else {
            Picasso.with(context)
                    .load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565).into(holder.badgeImage);
        }

        holder.titleView.setText(holder.badge.getTitle());
        // The style is reapplied on every bind, so recycled holders pick up the current theme.
        holder.applyStyle();
    }



    @Override
    public int getItemCount() {
        return badges.size();
    }

}
