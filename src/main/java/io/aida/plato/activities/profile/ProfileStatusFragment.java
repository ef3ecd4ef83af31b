/*
 * Shows the signed-in user's name, photo and profile completion percentage, and opens the
 * edit-profile modal. Through the StarterFragment hooks, loadSettings binds the views, setupViews
 * wires the edit button, refresh applies labels and theme styling, and loadContent fills in the
 * user data and then animates the page in. level, theme and dataManager are inherited. labels is
 * built in onCreate, so it has to exist before refresh or loadContent run.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class ProfileStatusFragment extends StarterFragment {

    private TextView profileName;
    private ImageView profileImage;

    private TextView completionText;

    private Button editButton;

    private TextView completionPercentage;

    private RelativeLayout completionLayout;

    private RelativeLayout profileCard;

    private ImageView starImage;

    private StringResolver labels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves localized strings for this level; refresh and loadProfileData both read their
        // text through it.
        labels = new StringResolver(getActivity(), level);
    }

    @Override
    public void loadSettings() {
        // These lookups need the inflated layout from getView(), and every view field the later
        // hooks touch is bound here.
        profileImage = (ImageView) getView().findViewById(R.id.profile_image);
        profileName = (TextView) getView().findViewById(R.id.profile_name);

        completionPercentage = (TextView) getView().findViewById(R.id.profile_completion_percentage);
        completionText = (TextView) getView().findViewById(R.id.profile_completion);

        editButton = (Button) getView().findViewById(R.id.edit);
        completionLayout = (RelativeLayout) getView().findViewById(R.id.profile_completion_layout);
        profileCard = (RelativeLayout) getView().findViewById(R.id.profile_card);
        starImage = (ImageView) getView().findViewById(R.id.star);
    }

    @Override
    public void setupViews() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent modalActivity = new Intent(getActivity(),
                    EditProfileModalActivity.class);

                // The modal receives the same level under "level", so it edits the profile within
                // the same site context.
                new IntentBuilder(modalActivity)
                    .put("level", level)
                    .apply();

                startActivity(modalActivity);
            }
        });
    }


    private void loadProfileData() {

        // LoginGate is given two callbacks. The first fills the name and photo from the current
        // user. The second puts the localized login label in the name field instead.
        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {

                Attendee attendee = dataManager.getCurrentUser();
                profileName.setText(attendee.getFullName());
                // An empty photo URL falls back to the bundled default image. RGB_565 decodes at
                // two bytes per pixel instead of four, which halves the bitmap's memory.
                if (StringUtils.isNotEmpty(attendee.getPhotoUrl())) {
                    Picasso.with(getActivity()).load(attendee.getPhotoUrl())
                        .config(Bitmap.Config.RGB_565).into(profileImage);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.profile_default)
                        .config(Bitmap.Config.RGB_565).into(profileImage);
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                profileName.setText(labels.getString("login.labels.login"));
            }
        });
        // This part sits outside both callbacks, so it runs after requireLogin returns, whichever
        // branch LoginGate takes.
        Attendee attendee = dataManager.getCurrentUser();
        Site settings = level.getStore(getActivity()).getSettings();
        completionText.setText(labels.getString("profile.labels.completion"));
        // The percentage is computed from the site's additional user fields and field groups and
        // shown with a trailing percent sign; for example, 75 is shown as "75%".
        completionPercentage.setText(attendee.getCompletionPercent(
            settings.getAdditionalUserFields(),
            settings.getAdditionalFieldGroupsWithFields(),
            attendee) + "%");
    }

    @Override
    public void refresh() {

        editButton.setText(labels.getString("profile.labels.edit"));

        // refresh only restyles the page and loads no data: a gradient background on the root,
        // primary style on the card and name, card style on the completion block, and secondary
        // style on the button.
        theme.applyGradientBackground(getView());

        theme.applyPrimaryStyle(profileCard, Arrays.asList(profileName));

        theme.applyCardStyle(completionLayout, Arrays.asList(completionText, completionPercentage));
        theme.applySecondaryButtonStyle(Arrays.asList(editButton));
        // The star drawable is turned into a bitmap tinted with the theme's primary text colour,
        // so it matches the text around it.
        starImage.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.star_selected, theme.getPrimaryTextColor()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_status_view_pager;
    }

    @Override
    protected void loadContent() {
        // The data is filled in before the entry animation starts.
        loadProfileData();
        animateIn();
    }
}
