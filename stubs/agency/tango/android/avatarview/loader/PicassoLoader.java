/*
 * Builds one placeholder per call, which Picasso shows while loading and on error.
 */
package agency.tango.android.avatarview.loader;

import com.squareup.picasso.Picasso;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

/**
 * Stand-in for avatar-view-picasso (not served here): shows the name's initial at once, then the
 * picture at the URL through Picasso; the initial stays when there is no URL or the load fails.
 */
public class PicassoLoader {

    public void loadImage(AvatarView avatarView, String avatarUrl, String name) {
        AvatarPlaceholder placeholder = new AvatarPlaceholder(name);
        Picasso picasso = Picasso.with(avatarView.getContext());
        if (avatarUrl == null || avatarUrl.trim().isEmpty()) {
            picasso.cancelRequest(avatarView);
            avatarView.setImageDrawable(placeholder);
            return;
        }
        picasso.load(avatarUrl).placeholder(placeholder).error(placeholder).fit().centerCrop().into(avatarView);
    }
}
