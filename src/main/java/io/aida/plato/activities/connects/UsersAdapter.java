/*
 * Binds a list of attendees into RecyclerView rows that show avatar, full name and designation,
 * and lets a caller narrow the rows with filter. The constructor keeps the given list as
 * sourceUsers and shows the result of users.copy(). filter always rebuilds users from sourceUsers,
 * so a new query replaces the previous one instead of narrowing it further. Each UserViewHolder
 * remembers the Attendee bound to it, and a tap on the row starts UserModalActivity with that
 * attendee's string form and the level.
 */
package io.aida.plato.activities.connects;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.IntentBuilder;

import java.util.Arrays;

/**
 * Rows of attendees with avatar, name and designation; filter narrows them by name and a tap
 * opens that user's modal.
 */
public class UsersAdapter extends RecyclerView.Adapter {

    /**
     * The base list for every filter call. It is final, so each query runs against the
     * constructor's list and never against the last filtered result.
     */
    private final AttendeeList sourceUsers;
    /**
     * The rows currently shown; onBindViewHolder and getItemCount both read it. filter replaces it
     * just before notifyDataSetChanged.
     */
    private AttendeeList users;
    private final LayoutInflater inflater;
    private final ThemeHelper themeHelper;
    private final agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;
    private Context context;
    private Level level;

    public UsersAdapter(Context context, AttendeeList users, Level level) {
        this.context = context;
        this.sourceUsers = users;
        this.users = users.copy();
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.themeHelper = new ThemeHelper(context, level);
        this.avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    /**
     * Shows the users whose full name contains the query, ignoring case; "" shows everyone.
     */
    public void filter(String query) {
        users = sourceUsers.filterByName(query);
        // Redraws every row, because the new list may differ from the old one in length and order.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder userHolder = (UserViewHolder) holder;
        Attendee user = users.get(position);
        // Stored on the holder so that the click listener, created once per holder, opens the
        // attendee bound now and not the one bound first.
        userHolder.user = user;
        userHolder.name.setText(user.getFullName());
        userHolder.designation.setText(user.getDesignation());
        avatarLoader.loadImage(userHolder.avatar, user.getPhotoUrl(), user.getFirstName());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserViewHolder extends BaseViewHolder {

        public final AvatarView avatar;
        public final TextView name;
        public final TextView designation;
        private final View profileCard;
        public Attendee user;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            designation = (TextView) itemView.findViewById(R.id.designation);
            profileCard = itemView.findViewById(R.id.profile_card);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Built from the adapter's context. The attendee travels as its toString()
                    // form under "user", next to the level.
                    Intent intent = new Intent(context, UserModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("user", user.toString())
                            .apply();
                    context.startActivity(intent);
                }
            });
            // Styled once when the holder is created, so a recycled holder keeps this styling
            // across binds.
            themeHelper.applyCardStyle(profileCard, Arrays.asList(name, designation));
        }
    }
}
