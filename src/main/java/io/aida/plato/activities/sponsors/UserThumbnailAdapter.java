/*
 * Shows attendees as avatar thumbnails in a RecyclerView, one per user. Tapping a thumbnail opens
 * UserModalActivity with the level and that user as a string. Rows bind from the list returned by
 * copy() on the constructor's list, while the original is kept in sourceUsers.
 */
package io.aida.plato.activities.sponsors;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class UserThumbnailAdapter extends RecyclerView.Adapter {

    private final AttendeeList sourceUsers;
    private AttendeeList users;

    private final LayoutInflater inflater;
    private final ThemeHelper themeHelper;
    private Context context;

    private Level level;
    private final agency.tango.android.avatarview.loader.PicassoLoader avatarHelper;

    public UserThumbnailAdapter(Context context, AttendeeList users, Level level) {
        this.context = context;
        this.sourceUsers = users;
        // Binding and the item count read this list, not sourceUsers.
        this.users = users.copy();
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.themeHelper = new ThemeHelper(context, level);
        avatarHelper = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public UserViewHolder createUserHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.user_thumbnail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder) holder, position);
    }

    public void bindUser(UserViewHolder holder, int position) {
        Attendee user = users.get(position);
        // Stored for the click listener, which reads it at tap time, so a recycled holder opens
        // the user it currently shows.
        holder.user = user;
        // The avatar image comes from the photo URL through the avatarview PicassoLoader, which is
        // also given the first name.
        avatarHelper.loadImage(holder.avatar, user.getPhotoUrl(), user.getFirstName());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserViewHolder extends BaseViewHolder {


        public final AvatarView avatar;
        private final RelativeLayout profileCard;
        public Attendee user;
        private final View rootView;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            avatar = (AvatarView) this.rootView.findViewById(R.id.image);
            profileCard = (RelativeLayout) this.rootView.findViewById(R.id.profile_card);
            this.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The user is passed in its toString form under "user", alongside the level.
                    Intent intent = new Intent(context, UserModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("user",user.toString())
                            .apply();
                    context.startActivity(intent);
                }
            });
            applyTheme();
        }

        public void applyTheme() {
            // The theme is applied once per holder, when the holder is created.
            themeHelper.applyCardBackground(profileCard);
        }

    }
}
