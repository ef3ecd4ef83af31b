/*
 * Builds the edit-profile screen and sends the edited profile to UserManager.updateProfile. The
 * fixed fields (name, phone, company, designation, status, about, photo) are shown, starred or
 * locked according to the site's default user field settings. Extra fields are inflated at run
 * time, either as a flat list or under collapsible group headers. fieldViews and groupFields hold
 * those views in the same order as the site's field lists, and load() reads them back by index, so
 * that order must match. populateFields uses the views found in loadSettings, so loadSettings must
 * run first. photoFile is shared by the gallery, camera and crop paths, the saved instance state
 * and the final upload.
 */
package io.aida.plato.activities.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.splash.SplashRouter;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Category4;
import io.aida.plato.model.RuleGroupList;
import io.aida.plato.model.ItemList2;
import io.aida.plato.model.ProfileField;
import io.aida.plato.model.Site;
import io.aida.plato.model.UserField;
import io.aida.plato.model.UserField2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class EditProfileFragment extends StarterFragment implements DataSource {

    private View statusDivider;
    private TextView aboutMeStar;
    /**
     * Views for the ungrouped additional fields, appended in the order of
     * getAdditionalUserFields(); load() pairs view i with field i, so nothing else may be added
     * here.
     */
    private ArrayList<View> fieldViews = new ArrayList<>();
    /**
     * Field views per group id, in the order of that group's getAdditionalFields(); load() and the
     * header click handler both look up lists here by id.
     */
    private HashMap<String, ArrayList<View>> groupFields = new HashMap<String, ArrayList<View>>();
    /**
     * Header view per group id, kept so load() can reach a group's arrow icon when it has to
     * expand the group to show a missing value.
     */
    private HashMap<String, View> groupViews = new HashMap<String, View>();
    private TextView statusStar;
    private TextView lastNameStar;
    private TextView phoneStar;
    private TextView companyStar;
    private BottomSheetLayout bottomSheet;
    private UserManager profileService;
    private Site profileFields;
    private ImageView profileImage;
    private StringResolver translator;
    private LinearLayout defaultFields;
    private NestedScrollView scrollView;
    private View container;
    private View profileContainer;
    private View overlay;
    private TextView firstNameLabel;
    private TextView lastNameLabel;
    private TextView phoneLabel;
    private TextView aboutMeLabel;

    /**
     * Expanded state per group id, set to false when the header is created; it is read with get()
     * and unboxed, so every group id used later needs an entry here.
     */
    private HashMap<String, Boolean> groupExpanded = new HashMap<>();
    private TextView designationStar;
    private TextView designationLabel;
    private TextView companyLabel;
    private TextView statusLabel;
    private View aboutMeContainer;
    private View statusContainer;
    private EditText statusEdit;
    private EditText firstNameEdit;
    private EditText aboutMeEdit;

    /**
     * Taken from the "post_login" argument; after a successful save it chooses between routing
     * home and simply going back.
     */
    private boolean postLogin;
    private View profileCard;
    private View firstNameCard;
    private View lastNameCard;
    private View companyCard;
    private View aboutMeCard;
    private View phoneCard;
    private View statusCard;
    private EditText lastNameEdit;
    private View designationCard;
    private EditText phoneEdit;
    private EditText companyEdit;
    private EditText designationEdit;

    /**
     * Image picked or captured for the new profile photo; it stays null until one of those paths
     * sets it, and load() passes whatever it holds to updateProfile.
     */
    private File photoFile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; getBoolean returns false when the key is missing.
        this.postLogin = getArguments().getBoolean("post_login");
        this.profileService = new UserManager(getActivity(), level);
        this.profileFields = level.resolve(getActivity()).getSite();
        this.translator = new StringResolver(getActivity(), level);
        // Restores the photo path so a camera or crop result that arrives after the fragment was
        // recreated still refers to the file the camera wrote into.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            this.photoFile = new File(savedInstanceState.getString("photo_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a set path is stored, which matches the null check in onCreate.
        if (this.photoFile != null) {
            outState.putString("photo_file", this.photoFile.getAbsolutePath());
        }
    }

    @Override
    public void loadSettings() {
        // Every lookup goes through getView(), so this has to run after the view exists; an id
        // missing from the layout leaves its field null and a later use throws.
        this.scrollView = (NestedScrollView) getView().findViewById(R.id.default_profile_fields);
        this.container = getView().findViewById(R.id.container);
        this.profileContainer = getView().findViewById(R.id.profile_container);
        this.overlay = getView().findViewById(R.id.overlay);
        this.bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        this.profileImage = (ImageView) getView().findViewById(R.id.profile_image);

        this.firstNameLabel = (TextView)getView().findViewById(R.id.first_name_label);
        this.statusLabel = (TextView)getView().findViewById(R.id.status_label);
        this.lastNameLabel = (TextView)getView().findViewById(R.id.last_name_label);
        this.phoneLabel = (TextView)getView().findViewById(R.id.phone_label);
        this.companyLabel = (TextView)getView().findViewById(R.id.company_label);
        this.designationLabel = (TextView)getView().findViewById(R.id.designation_label);
        this.aboutMeLabel = (TextView)getView().findViewById(R.id.about_me_label);

        this.lastNameStar = (TextView)getView().findViewById(R.id.last_name_star);
        this.phoneStar = (TextView)getView().findViewById(R.id.phone_star);
        this.companyStar = (TextView)getView().findViewById(R.id.company_star);
        this.designationStar = (TextView)getView().findViewById(R.id.designation_star);
        this.statusStar = (TextView)getView().findViewById(R.id.status_star);
        this.aboutMeStar = (TextView)getView().findViewById(R.id.about_me_star);

        this.firstNameEdit = (EditText)getView().findViewById(R.id.first_name_edit);
        this.lastNameEdit = (EditText)getView().findViewById(R.id.last_name_edit);
        this.phoneEdit = (EditText)getView().findViewById(R.id.phone_edit);
        this.statusEdit = (EditText)getView().findViewById(R.id.status_edit);
        this.aboutMeEdit = (EditText)getView().findViewById(R.id.about_me_edit);

        this.companyEdit = (EditText)getView().findViewById(R.id.company_edit);
        this.designationEdit = (EditText)getView().findViewById(R.id.designation_edit);

        this.defaultFields = (LinearLayout)getView().findViewById(R.id.default_fields);

        this.aboutMeContainer = getView().findViewById(R.id.about_me_container);
        this.statusContainer = getView().findViewById(R.id.status_container);
        this.statusDivider = getView().findViewById(R.id.status_divider);

        this.profileCard = getView().findViewById(R.id.profile_card);
        this.statusCard = getView().findViewById(R.id.status_card);
        this.firstNameCard = getView().findViewById(R.id.first_name_card);
        this.lastNameCard = getView().findViewById(R.id.last_name_card);
        this.phoneCard = getView().findViewById(R.id.phone_card);
        this.companyCard = getView().findViewById(R.id.company_card);
        this.designationCard = getView().findViewById(R.id.designation_card);
        this.aboutMeCard = getView().findViewById(R.id.about_me_card);
    }

    @Override
    public void setupViews() {
        // Tapping the photo opens the bottom sheet that offers gallery or camera.
        this.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });
    }

    @Override
    public void refresh() {
        // Applies theme colours and translated label text only; field values and visibility are
        // set in populateFields.
        theme.applyContainerStyle(this.container);
        final List<TextView> labels = Arrays.asList(this.firstNameLabel, this.lastNameLabel, this.phoneLabel, this.statusLabel, this.aboutMeLabel,
                this.designationLabel, this.companyLabel);

        // The label list gets the container-scoped text style, while the edit boxes below use the
        // plain list overload.
        theme.applyTextStyles(this.profileContainer, labels);
        profileCard.setBackgroundColor(theme.getCardColor());

        final List<TextView> edits = Arrays.asList(this.firstNameEdit, this.lastNameEdit, this.phoneEdit, this.statusEdit, this.aboutMeEdit,
                this.designationEdit, this.companyEdit);

        theme.applyTextStyles(edits);
        // Each label reads its text from the translator by key, so the wording comes from the
        // string resources for this level rather than from the layout.
        this.statusLabel.setText(this.translator.getString("edit_profile.labels.status"));
        this.firstNameLabel.setText(this.translator.getString("edit_profile.labels.first_name"));
        this.lastNameLabel.setText(this.translator.getString("edit_profile.labels.last_name"));
        this.phoneLabel.setText(this.translator.getString("edit_profile.labels.phone"));
        this.designationLabel.setText(this.translator.getString("edit_profile.labels.designation"));
        this.aboutMeLabel.setText(this.translator.getString("edit_profile.labels.about_me"));
        this.companyLabel.setText(this.translator.getString("edit_profile.labels.company"));

    }

    /**
     * Fills the fixed fields from the current user, applies the site's default field rules, loads
     * the photo, and inflates the ungrouped and grouped extra fields below the fixed ones.
     */
    private void populateFields() {
        final Attendee user = this.profileService.getCurrentUser();
        // Values are set before the field rules run, so a field that is later locked still shows
        // the user's current value.
        this.firstNameEdit.setText(user.getFirstName());
        this.lastNameEdit.setText(user.getLastName());
        this.statusEdit.setText(user.getStatus());
        this.aboutMeEdit.setText(user.getAbout());
        this.companyEdit.setText(user.getCompany());
        this.phoneEdit.setText(user.getPhone());
        this.designationEdit.setText(user.getDesignation());

        // Every card starts hidden; only a configured default field with isVisible() shows its
        // card again, so a field absent from the configuration stays hidden.
        this.profileCard.setVisibility(View.GONE);
        this.statusCard.setVisibility(View.GONE);
        this.firstNameCard.setVisibility(View.GONE);
        this.lastNameCard.setVisibility(View.GONE);
        this.phoneCard.setVisibility(View.GONE);
        this.companyCard.setVisibility(View.GONE);
        this.designationCard.setVisibility(View.GONE);
        this.aboutMeCard.setVisibility(View.GONE);

        // Each configured field is checked against every field kind in turn. Stars are only ever
        // switched on here, never off. First name has no star branch because load() requires it in
        // every case.
        for(final ProfileField defaultField : this.profileFields.copyDefaultUserFields()) {
            if (defaultField.isPhone()) {
                if (defaultField.isMandatory()) {
                    this.phoneStar.setVisibility(View.VISIBLE);
                }
                if (defaultField.isVisible()) {
                    this.phoneCard.setVisibility(View.VISIBLE);
                }
                if (!defaultField.isUserEditable()) {
                    // Removing the key listener stops typing into the box, and giving box and card
                    // the card colour makes the locked field look like plain text.
                    this.phoneEdit.setKeyListener(null);
                    this.phoneEdit.setBackgroundColor(theme.getCardColor());
                    this.phoneCard.setBackgroundColor(theme.getCardColor());

                }
            }

            if (defaultField.isFirstName()) {
                if (defaultField.isVisible()) {
                    this.firstNameCard.setVisibility(View.VISIBLE);
                }
                if (!defaultField.isUserEditable()) {
                    this.firstNameEdit.setKeyListener(null);
                    this.firstNameEdit.setBackgroundColor(theme.getCardColor());
                    this.firstNameCard.setBackgroundColor(theme.getCardColor());
                }
            }

            if (defaultField.isLastName()) {
                if (defaultField.isMandatory()) {
                    this.lastNameStar.setVisibility(View.VISIBLE);
                }
                if (defaultField.isVisible()) {
                    this.lastNameCard.setVisibility(View.VISIBLE);
                }
                if (!defaultField.isUserEditable()) {
                    this.lastNameEdit.setKeyListener(null);
                    this.lastNameEdit.setBackgroundColor(theme.getCardColor());
                    this.lastNameCard.setBackgroundColor(theme.getCardColor());
                }
            }

            if (defaultField.isCompany()) {
                if (defaultField.isMandatory()) {
                    this.companyStar.setVisibility(View.VISIBLE);
                }
                if (defaultField.isVisible()) {
                    this.companyCard.setVisibility(View.VISIBLE);
                }
                if (!defaultField.isUserEditable()) {
                    this.companyEdit.setKeyListener(null);
                    this.companyEdit.setBackgroundColor(theme.getCardColor());
                    this.companyCard.setBackgroundColor(theme.getCardColor());

                }
            }

            if (defaultField.isDesignation()) {
                if (defaultField.isMandatory()) {
                    this.designationStar.setVisibility(View.VISIBLE);
                }
                if (defaultField.isVisible()) {
                    this.designationCard.setVisibility(View.VISIBLE);
                }
                if (!defaultField.isUserEditable()) {
                    this.designationEdit.setKeyListener(null);
                    this.designationEdit.setBackgroundColor(theme.getCardColor());
                    this.designationCard.setBackgroundColor(theme.getCardColor());

                }
            }

            if (defaultField.isStatus()) {
                if (defaultField.isMandatory()) {
                    this.statusStar.setVisibility(View.VISIBLE);
                }
                if (defaultField.isVisible()) {
                    this.statusCard.setVisibility(View.VISIBLE);
                }
                if (!defaultField.isUserEditable()) {
                    this.statusEdit.setKeyListener(null);
                    this.statusEdit.setBackgroundColor(theme.getCardColor());
                    this.statusCard.setBackgroundColor(theme.getCardColor());

                }
            }

            if (defaultField.isAbout()) {
                if (defaultField.isMandatory()) {
                    this.aboutMeStar.setVisibility(View.VISIBLE);
                }
                if (defaultField.isVisible()) {
                    this.aboutMeCard.setVisibility(View.VISIBLE);
                }
                if (!defaultField.isUserEditable()) {
                    this.aboutMeEdit.setKeyListener(null);
                    this.aboutMeEdit.setBackgroundColor(theme.getCardColor());
                    this.aboutMeCard.setBackgroundColor(theme.getCardColor());

                }
            }

            // The image setting controls the whole profile card, so hiding it also hides the photo
            // picker entry point.
            if (defaultField.isImage()) {
                if (defaultField.isVisible()) {
                    this.profileCard.setVisibility(View.VISIBLE);
                }
            }
        }

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the decoded
        // photo's memory; without a photo URL a camera placeholder is shown.
        if (StringUtils.isNotEmpty(user.getPhotoUrl())) {
            Picasso.with(getActivity())
                    .load(user.getPhotoUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(this.profileImage);
        } else {
            Picasso.with(getActivity())
                    .load(R.drawable.profile_with_camera)
                    .config(Bitmap.Config.RGB_565)
                    .into(this.profileImage);
        }

        // For each ungrouped field the view is inflated by type, bound to the user's stored value
        // for that field id, then added both to fieldViews and to the layout, keeping index i
        // aligned with field i.
        final ItemList2 additionalUserFields = this.profileFields.getAdditionalUserFields();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        if (!additionalUserFields.isEmpty()) {
            for (int i = 0; i < additionalUserFields.size(); i++) {
                final View label = createFieldView(inflater, additionalUserFields.get(i));
                bindFieldValue(additionalUserFields, i, label,
                        user.getAdditionalField(additionalUserFields.get(i).getUserFieldId()));
                this.fieldViews.add(label);
                this.defaultFields.addView(label);
            }
        }

        final Site site = this.profileFields;

        // Each group gets its header first, then its field views directly below it in the same
        // container.
        final RuleGroupList fieldGroups = site.getAdditionalFieldGroupsWithFields();

        if (!fieldGroups.isEmpty()) {
            for (final UserField2 fieldGroup : fieldGroups) {
                addFieldGroup(inflater, fieldGroup);
                final ItemList2 additionalFields = fieldGroup.getAdditionalFields();
                // This local list shadows the fieldViews field; it only collects this group's
                // views for groupFields.
                final ArrayList<View> fieldViews = new ArrayList<>();

                for (int i = 0; i < additionalFields.size(); i++) {
                    final View label = createFieldView(inflater, additionalFields.get(i));
                    bindFieldValue(additionalFields, i, label,
                            user.getAdditionalField(additionalFields.get(i).getUserFieldId()));
                    // Grouped fields start hidden to match the collapsed state that addFieldGroup
                    // records.
                    label.setVisibility(View.GONE);
                    fieldViews.add(label);
                    this.defaultFields.addView(label);
                }
                this.groupFields.put(fieldGroup.getId(), fieldViews);
            }
        }
    }


    /**
     * Picks the layout by field type, checked in this order: select type gets the multi-select
     * layout, text type the single-select layout, number type the range layout, anything else free
     * text. bindFieldValue and load() cast R.id.label_edit using the same checks in the same
     * order, so all three must change together.
     */
    private View createFieldView(final LayoutInflater inflater, final UserField field) {

        if (field.isSelectType()) {
            return inflater.inflate(R.layout.user_multi_select_field, null, false);
        } else if (field.isTextType()) {
            return inflater.inflate(R.layout.user_single_select_field, null, false);
        } else if (field.isNumberType()) {
            return inflater.inflate(R.layout.user_range_field, null, false);
        } else {
            return inflater.inflate(R.layout.user_free_text_field, null, false);
        }
    }


    /**
     * Inflates and registers a group header, shows an "incomplete" note and a star from the user's
     * stored values, and toggles the group's field views on tap.
     */
    private void addFieldGroup(final LayoutInflater inflater, final UserField2 userField) {
        final View label = inflater.inflate(R.layout.user_field_group, null, false);
        this.groupViews.put(userField.getId(), label);
        this.groupExpanded.put(userField.getId(), false);
        final TextView groupNameLabel = (TextView) label.findViewById(R.id.group_name);
        final TextView filledLabel = (TextView) label.findViewById(R.id.group_filled);
        final TextView star = (TextView) label.findViewById(R.id.star);
        star.setVisibility(View.GONE);
        final ImageView expandCollapseIcon = (ImageView) label.findViewById(R.id.exapand_collapse_icon);


        groupNameLabel.setTextColor(theme.getTextColor());
        filledLabel.setTextColor(theme.getTextColor());


        groupNameLabel.setText(userField.getName());

        defaultFields.addView(label);

        // Both arrows are tinted once here and captured by the click listener, so the header can
        // switch icons without tinting again.
        final Bitmap expandArrow = ImageUtils.tintDrawable(getActivity(), R.drawable.expand_arrow, theme.getTextColor());

        final Bitmap collapseArrow = ImageUtils.tintDrawable(getActivity(), R.drawable.collapse_arrow, theme.getTextColor());

        expandCollapseIcon.setImageBitmap(expandArrow);

        // The note appears when fewer fields than the total have a stored value; for example 2
        // filled out of 3 shows it, and a group with no fields gives 0 == 0 and hides it.
        final int filledFields = countFilledFields(userField.getAdditionalFields());
        final int totalFields = userField.getAdditionalFields().size();

        if (filledFields != totalFields) {
            filledLabel.setVisibility(View.VISIBLE);
            filledLabel.setText(this.translator.getString("edit_profile.labels.incomplete"));
        } else {
            filledLabel.setVisibility(View.GONE);
        }

        // The star is based on stored values, not on what is typed, so it does not change while
        // the form is being edited.
        final boolean hasMissingRequired = hasMissingRequired(userField.getAdditionalFields());
        if (hasMissingRequired) {
            star.setVisibility(View.VISIBLE);
        }

        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapsing hides this group's field views; expanding shows them and scrolls. The
                // entry is always present because it was put above with false.
                if (groupExpanded.get(userField.getId())) {
                    expandCollapseIcon.setImageBitmap(expandArrow);
                    groupExpanded.remove(userField.getId());
                    groupExpanded.put(userField.getId(), false);

                    for (View view : groupFields.get(userField.getId())) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    expandCollapseIcon.setImageBitmap(collapseArrow);
                    groupExpanded.remove(userField.getId());
                    groupExpanded.put(userField.getId(), true);
                    for (View view : groupFields.get(userField.getId())) {
                        view.setVisibility(View.VISIBLE);
                    }
                    // The scroll target is the display height plus the header's top inside its
                    // parent; NestedScrollView limits smoothScrollTo to its scroll range, so a
                    // large target stops at the bottom.
                    int yMin = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    int top = label.getTop();
                    scrollView.smoothScrollTo(0, yMin + top);
                }
            }
        });
    }

    /**
     * Returns true at the first mandatory field whose stored value for the current user is empty;
     * a list with no fields gives false.
     */
    private boolean hasMissingRequired(final ItemList2 userFields) {
        for (final UserField field : userFields) {
            final String currentValue =
                    this.profileService.getCurrentUser().getAdditionalField(field.getUserFieldId());
            if (!StringUtils.isNotEmpty(currentValue) && field.isMandatory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts fields with a non-empty stored value for the current user; what is currently typed is
     * not counted.
     */
    private int countFilledFields(final ItemList2 additionalFields) {
        int filledFields = 0;
        for (final UserField field : additionalFields) {
            final String currentValue =
                    this.profileService.getCurrentUser().getAdditionalField(field.getUserFieldId());

            if (StringUtils.isNotEmpty(currentValue)) {
                filledFields = filledFields + 1;
            }
        }
        return filledFields;
    }

    /**
     * Sets up the input for field i of items, with the label, star and theme, and fills it from
     * the string passed in, which populateFields reads from the user's stored value for that field
     * id.
     */
    private void bindFieldValue(final ItemList2 items, final int i, final View userFields, final String s) {


        final UserField item = items.get(i);
        final TextView label = (TextView) userFields.findViewById(R.id.label);
        final RelativeLayout userFieldContainer = (RelativeLayout) userFields.findViewById(R.id.user_field_container);

        theme.applyTextStyles(userFields, Arrays.asList(label));


        label.setText(item.getName());

        // INVISIBLE rather than GONE keeps the star's space, so labels of optional and mandatory
        // fields stay aligned.
        if (!item.isMandatory()) {
            userFields.findViewById(R.id.star).setVisibility(View.INVISIBLE);
        }

        if (item.isSelectType()) {
            final MultiSpinner spinner;
            spinner = (MultiSpinner) userFields.findViewById(R.id.label_edit);
            final ArrayAdapter adapter =
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

            // Adapter entries follow the option order, so adapter position idx, selected[idx] and
            // getOptions().get(idx) all refer to the same option.
            for (final Category4 option : item.getOptions()) {
                adapter.add(option.getName());
            }

            final boolean selected[] = new boolean[item.getOptions().size()];
            // The stored value is a comma-separated list of option ids. With options a, b, c and a
            // stored value of "a,c", selected becomes [true, false, true]. split is called on the
            // value, so it must not be null.
            final List<String> selectedItems = Arrays.asList(s.split(Pattern.quote(",")));
            // split drops trailing empty strings, so a value of only commas gives length 0; the
            // array then keeps Java's default of all false, and an empty value gives [""], which
            // matches no id.
            if (s.split(Pattern.quote(",")).length > 0) {
                for (int idx = 0; idx < item.getOptions().size(); idx++) {
                    if (selectedItems.contains(item.getOptions().get(idx).getId())) {
                        selected[idx] = true;
                    } else {
                        selected[idx] = false;
                    }
                }
            }

            // Nothing is stored from this listener; load() reads the choices back with
            // getSelected().
            spinner.setAdapter(adapter, false, new MultiSpinner.MultiSelectionListener() {
                public void onItemsSelected(boolean[] selected) {
                    if (item.isTextType()) {
                    }
                }
            });

            // The selection is applied after the adapter is set, so the flags line up with the
            // options that were just added.
            spinner.setSelected(selected);
            theme.applyTextStyles(Arrays.asList((TextView) spinner));

        } else if (item.isTextType()) {
            final SingleSpinner spinner = (SingleSpinner) userFields.findViewById(R.id.label_edit);
            final ArrayAdapter adapter =
                    new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

            for (final Category4 option : item.getOptions()) {
                adapter.add(option.getName());
            }

            spinner.setAdapter(adapter, new SingleSpinner.SingleSelectionListener() {
                @Override
                public void onItemSelected(int idx) {
                }
            });

            // Selects the first option whose id equals the stored value; an empty value or no
            // match leaves the spinner's default selection.
            if (StringUtils.isNotEmpty(s)) {
                for (int idx = 0; idx < item.getOptions().size(); idx++) {
                    if (s.equals(item.getOptions().get(idx).getId())) {
                        spinner.setSelected(idx);
                        break;
                    }
                }
            }
            theme.applyTextStyles(Arrays.asList((TextView) spinner));

        } else if (item.isNumberType()) {
            // The slider works with zero-based positions, and the stored value is an absolute
            // number within the field's range.
            final DiscreteSlider slider = (DiscreteSlider) userFields.findViewById(R.id.label_edit);
            slider.setBackdropFillColor(ImageUtils.withAlpha(theme.getSliderColor(), 1.0f));
            slider.setBackdropStrokeColor(ImageUtils.withAlpha(theme.getSliderColor(), 1.0f));

            // The thumb drawable is tinted with the theme's primary colour before it is set on the
            // slider.
            final Bitmap bitmap = ImageUtils.loadBitmap(getResources(), R.drawable.default_thumb);
            final Bitmap tintedBitmap =
                    ImageUtils.tint(getActivity(), bitmap, theme.getPrimaryColor());
            final Drawable tintedDrawable = new BitmapDrawable(getResources(), tintedBitmap);

            slider.setThumb(tintedDrawable);

            if (StringUtils.isNotEmpty(s)) {
                // Position is the stored number minus the minimum; for min 5 and stored "8" it is
                // 3, and load() adds 5 back to get "8". The value must be integer text, or
                // parseInt throws NumberFormatException.
                slider.setPosition(Integer.parseInt(s) - item.getMinValue());
            }

            // The tick count is derived from the field range. For example, min 0 and max 10 give
            // 11.
            slider.setTickMarkCount(item.getMaxValue() - item.getMinValue() + 1);

            // Moving the slider writes the new position back, and load() reads it from there.
            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int position) {
                    slider.setPosition(position);
                }
            });

        } else {
            // Free text is shown as-is, and is locked the same way as the fixed fields when the
            // field is not user-editable.
            final EditText editText = (EditText) userFields.findViewById(R.id.label_edit);
            theme.applyTextStyles(Arrays.asList((TextView) editText));
            editText.setText(s);

            if (!item.getUserEditable()) {
                editText.setKeyListener(null);
                editText.setBackgroundColor(theme.getCardColor());
                userFieldContainer.setBackgroundColor(theme.getCardColor());
            }
        }

    }

    @Override
    public void onReady() {

    }

    /**
     * Shows a two-item bottom sheet. Each choice first asks Dexter for the permission it needs,
     * then opens the gallery or the camera; the result comes back through onActivityResult.
     */
    private void showImagePicker() {
        final MenuSheetView sheet = new MenuSheetView(getActivity(), MenuSheetView.MenuType.LIST, translator.getString("profile.labels.new_profile_pic"),
                new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {

                        // The sheet is closed before any permission dialog or other app opens on
                        // top of it.
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }

                        if (item.getItemId() == R.id.from_gallery) {
                            // This flag is true while another Dexter request is still open; the
                            // tap then does nothing.
                            final boolean readStoragePermission = Dexter.isRequestOngoing();

                            if (!readStoragePermission) {
                                Dexter.checkPermission(new PermissionListener() {

                                    @Override
                                    public void onPermissionGranted(final PermissionGrantedResponse response) {

                                        final Intent intent = new Intent();
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), RequestCodes.PICK_IMAGE);

                                    }


                                    @Override
                                    public void onPermissionDenied(final PermissionDeniedResponse report) {
                                        // Only a permanent denial shows feedback, a snackbar whose
                                        // action opens this app's system settings page; an
                                        // ordinary denial is silent.
                                        if (report.isPermanentlyDenied()) {
                                            View.OnClickListener openSettingsListener = new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    // The "package:" URI points
                                                    // ACTION_APPLICATION_DETAILS_SETTINGS at this app's
                                                    // own details screen.
                                                    final Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                            };
                                            Snackbar.make(getView(),
                                                    translator.getString("global.message.storage_permission"), Snackbar.LENGTH_LONG)
                                                    .setAction("Settings", openSettingsListener)
                                                    .show();
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(final PermissionRequest permissionRequest, final PermissionToken token) {
                                        // Continuing lets the system dialog appear without an
                                        // extra rationale screen first.
                                        token.continuePermissionRequest();
                                    }

                                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else if (item.getItemId() == R.id.take_photo) {

                            // Same rule as the gallery path: no new request starts while one is
                            // open.
                            final boolean cameraPermission = Dexter.isRequestOngoing();

                            if (!cameraPermission) {
                                Dexter.checkPermission(new PermissionListener() {

                                    @Override
                                    public void onPermissionGranted(final PermissionGrantedResponse response) {
                                        launchCamera();
                                    }


                                    @Override
                                    public void onPermissionDenied(final PermissionDeniedResponse report) {
                                        if (report.isPermanentlyDenied()) {
                                            View.OnClickListener openSettingsListener = new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    final Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                            };

                                            Snackbar.make(getView(),
                                                    translator.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                                    .setAction("Settings", openSettingsListener)
                                                    .show();

                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(final PermissionRequest permissionRequest, final PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }

                                }, Manifest.permission.CAMERA);
                            }
                        }

                        return true;
                    }
                });

        // Menu titles are replaced with translated strings before the sheet is shown.
        sheet.inflateMenu(R.menu.pick_image);
        final Menu menu = sheet.getMenu();
        final MenuItem fromGallery = menu.findItem(R.id.from_gallery);
        final MenuItem takePhoto = menu.findItem(R.id.take_photo);
        fromGallery.setTitle(translator.getString("timeline.labels.from_gallery"));
        takePhoto.setTitle(translator.getString("timeline.labels.take_photo"));

        bottomSheet.showWithSheetView(sheet);
    }

    /**
     * Creates an empty file in the image directory and asks the camera to write the full image
     * there. photoFile is set before the camera starts, so onActivityResult and the saved state
     * both refer to that file.
     */
    private void launchCamera() {

        final File imageDirectory;
        try {
            imageDirectory = FileUtils.getImageDirectory(getActivity(), this.level);
        } catch (IOException e) {
            // If the image directory cannot be obtained, nothing is launched and photoFile keeps
            // its earlier value.
            Toaster.show(getActivity(), translator.getString("global.message.image_setting_failure"));
            return;
        }

        this.photoFile = createImageFile(imageDirectory);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        new IntentBuilder(intent).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.photoFile)).build();
        startActivityForResult(intent, RequestCodes.TAKE_PHOTO);

    }

    private File createImageFile(final File fileDir) {
        // Create an image file name
        final String uuid = UUID.randomUUID().toString();
        // A random UUID name gives each capture its own file, so earlier photos are not
        // overwritten.
        final File file = new File(fileDir, uuid + ".png");
        try {
            file.getParentFile().mkdirs();
            // An IOException here is ignored, so the File is returned even if it could not be
            // created.
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }

    /**
     * Handles three results: a picked image is copied and sent to UCrop, a captured photo is sent
     * to UCrop, and a finished crop is shown in the profile image.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {

        // Results that arrive while the fragment is detached are dropped, since the code below
        // needs the activity, the theme and the views.
        if (this.isAttached()) {

            // UCrop writes its output to the same file it was given, so photoFile already points
            // at the cropped image and only the preview needs updating.
            if(resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(imageReturnedIntent);
                this.profileImage.setImageURI(resultUri);
            } else if (requestCode == RequestCodes.PICK_IMAGE) {
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
                    // The picked content is decoded and copied into a new PNG in the app's image
                    // directory, and saveBitmap points photoFile at it, so the crop and the upload
                    // use a local file.
                    final Uri selectedImage = imageReturnedIntent.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                        saveBitmap(bitmap);
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(theme.getToolbarColor());
                        options.setActiveWidgetColor(theme.getPrimaryColor());
                        options.setStatusBarColor(theme.getToolbarTextColor());
                        options.setToolbarWidgetColor(theme.getWidgetColor());

                        // Source and destination are the same file, so the crop replaces the image
                        // in place at a 1:1 ratio. UCrop.start(Activity) sends its result to the
                        // host activity, so the crop branch above runs only if the activity passes
                        // that result on.
                        UCrop.of(Uri.fromFile(new File(this.photoFile.getAbsolutePath())), Uri.fromFile(new File(photoFile.getAbsolutePath())))
                                .withAspectRatio(1.0f, 1.0f)
                                .withOptions(options)
                                .start(getActivity());
                    } catch (IOException e) {
                        Toaster.show(getActivity(), translator.getString("global.message.image_setting_failure"));
                        e.printStackTrace();
                    }

                } else {
                    // A cancelled picker or a result without data is reported as a failure.
                    Toaster.show(getActivity(), translator.getString("global.message.image_setting_failure"));
                }
            }

            if (requestCode == RequestCodes.TAKE_PHOTO) {
                // The camera wrote into photoFile, which is cropped in place the same way as a
                // gallery image.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        UCrop.Options options = new UCrop.Options();
                        options.setToolbarColor(theme.getToolbarColor());
                        options.setActiveWidgetColor(theme.getPrimaryColor());
                        options.setStatusBarColor(theme.getToolbarTextColor());
                        options.setToolbarWidgetColor(theme.getWidgetColor());

                        UCrop.of(Uri.fromFile(new File(this.photoFile.getAbsolutePath())), Uri.fromFile(new File(photoFile.getAbsolutePath())))
                                .withAspectRatio(1.0f, 1.0f)
                                .withOptions(options)
                                .start(getActivity());
                    } catch (Exception e) {
                        Toaster.show(getActivity(), translator.getString("global.message.image_setting_failure"));
                        e.printStackTrace();
                    }

                } else {
                    Toaster.show(getActivity(), translator.getString("global.message.image_setting_failure"));
                }
            }
        }
    }

    /**
     * Writes the bitmap to a new UUID-named PNG in the image directory and points photoFile at it.
     * If the directory cannot be obtained it shows a toast and returns with photoFile unchanged;
     * either way it returns the bitmap it was given.
     */
    private Bitmap saveBitmap(final Bitmap bitmap) throws IOException {

        final File imageDirectory;

        try {
            imageDirectory = FileUtils.getImageDirectory(getActivity(), this.level);
        } catch (IOException e) {
            Toaster.show(getActivity(), translator.getString("global.message.image_setting_failure"));
            return bitmap;
        }

        final String uuid = UUID.randomUUID().toString();

        final File file = new File(imageDirectory, uuid + ".png");
        FileUtils.writeBitmap(bitmap, file);
        this.photoFile = new File(file.getPath());
        return bitmap;
    }

    /**
     * Validates the form and saves it. The checks run in this order: first name, ungrouped extra
     * fields, grouped extra fields, then the required and visible default fields. The first
     * failure shows a toast, focuses the input, calls callback with false and returns without any
     * request.
     */
    @Override
    public void load(final Callback<Object> callback) {

        ImageUtils.hideKeyboard(getActivity());

        // First name is required whatever the site settings say; an empty value goes to the else
        // branch at the end.
        final String firstName = this.firstNameEdit.getText().toString();

        if (!StringUtils.isEmpty(firstName)) {
            final String lastName = this.lastNameEdit.getText().toString();
            final String company = this.companyEdit.getText().toString();
            final String designation = this.designationEdit.getText().toString();
            final String status = this.statusEdit.getText().toString();
            final String aboutMe = this.aboutMeEdit.getText().toString();
            final String phone = this.phoneEdit.getText().toString();

            final Attendee attendee = this.profileService.getCurrentUser();

            final ItemList2 additionalFields = this.profileFields.getAdditionalUserFields();

            final Site site = this.profileFields;
            final RuleGroupList fieldGroups = site.getAdditionalFieldGroupsWithFields();


            // The builder starts from the user's existing additional fields, and each form value
            // is put under its user field id.
            final JsonBuilder builder = new JsonBuilder(attendee.getAdditionalFields());

            if (!additionalFields.isEmpty()) {
                for (int i = 0; i < additionalFields.size(); i++) {
                    // View i is assumed to belong to field i, which holds because populateFields
                    // added them in the same order.
                    final View label = fieldViews.get(i);
                    String value = "";
                    final View input = label.findViewById(R.id.label_edit);
                    final UserField field = additionalFields.get(i);

                    // Selected option ids are joined with commas in option order; with ids a, b, c
                    // and selection [true, false, true] the value is "a,c", the format
                    // bindFieldValue parses.
                    if (field.isSelectType()) {
                        final MultiSpinner spinner = (MultiSpinner) input;
                        final boolean[] selected = spinner.getSelected();
                        value = "";
                        for (int idx = 0; idx < field.getOptions().size(); idx++) {
                            if (selected[idx]) {
                                if (StringUtils.isEmpty(value)) {
                                    value = field.getOptions().get(idx).getId();
                                } else {
                                    value += "," + field.getOptions().get(idx).getId();
                                }
                            }
                        }

                    } else if (field.isTextType()) {
                        final SingleSpinner spinner = (SingleSpinner) input;
                        final Integer selectedIndex = spinner.getSelected();
                        // A null index means nothing is selected and the value stays "".
                        if (selectedIndex != null) {
                            value = field.getOptions().get(selectedIndex).getId();
                        }
                    } else if (field.isNumberType()) {
                        final DiscreteSlider slider = (DiscreteSlider) input;
                        // Adds the minimum back to the zero-based slider position; for min 5 and
                        // position 3 this stores "8".
                        value = String.valueOf(slider.getPosition() + field.getMinValue());
                    } else {
                        final EditText editText = (EditText) input;
                        value = editText.getText().toString();
                    }

                    // Optional fields that are empty are still stored, as "".
                    if (field.isMandatory() && StringUtils.isEmpty(value)) {
                        Toaster.show(getActivity(), field.getName() + " " + translator.getString("profile.message.empty"));
                        input.requestFocus();
                        callback.onResult(false, null);
                        return;
                    } else {
                        builder.put(field.getUserFieldId(), value);
                    }
                }
            }

            if (!fieldGroups.isEmpty()) {
                for (final UserField2 fieldGroup : fieldGroups) {

                    final View groupHeader = groupViews.get(fieldGroup.getId());
                    // The collapse arrow is tinted again for each group on every call, so that a
                    // group can be expanded below without the header's listener.
                    final Bitmap collapseArrow = ImageUtils.tintDrawable(getActivity(), R.drawable.collapse_arrow, theme.getTextColor());

                    final ImageView expandCollapseIcon = (ImageView) groupHeader.findViewById(R.id.exapand_collapse_icon);

                    final ItemList2 groupAdditionalFields = fieldGroup.getAdditionalFields();
                    ArrayList<View> fieldViews = groupFields.get(fieldGroup.getId());

                    for (int i = 0; i < groupAdditionalFields.size(); i++) {
                        final View label = fieldViews.get(i);
                        String value = "";
                        final View input = label.findViewById(R.id.label_edit);
                        final UserField field = groupAdditionalFields.get(i);

                        if (field.isSelectType()) {
                            final MultiSpinner spinner = (MultiSpinner) input;
                            final boolean[] selected = spinner.getSelected();
                            value = "";
                            for (int idx = 0; idx < field.getOptions().size(); idx++) {
                                if (selected[idx]) {
                                    if (StringUtils.isEmpty(value)) {
                                        value = field.getOptions().get(idx).getId();
                                    } else {
                                        value += "," + field.getOptions().get(idx).getId();
                                    }
                                }
                            }

                        } else if (field.isTextType()) {
                            final SingleSpinner spinner = (SingleSpinner) input;
                            final Integer selectedIndex = spinner.getSelected();


                            if (selectedIndex != null) {
                                value = field.getOptions().get(selectedIndex).getId();
                            }

                        } else if (field.isNumberType()) {
                            final DiscreteSlider slider = (DiscreteSlider) input;
                            final Integer position = slider.getPosition();
                            final int minValue = field.getMinValue();
                            value = String.valueOf(position + minValue);
                        } else {
                            final EditText editText = (EditText) input;
                            value = editText.getText().toString();
                        }


                        if (field.isMandatory() && StringUtils.isEmpty(value)) {
                            Toaster.show(getActivity(), field.getName() + " " + translator.getString("profile.message.empty"));
                            input.requestFocus();
                            // If the missing field is in a collapsed group, the group is expanded
                            // and its icon switched so the focused input can be seen; the page is
                            // not scrolled.
                            if (!groupExpanded.get(fieldGroup.getId())) {
                                groupExpanded.remove(fieldGroup.getId());
                                groupExpanded.put(fieldGroup.getId(), true);
                                expandCollapseIcon.setImageBitmap(collapseArrow);

                                for (View view : fieldViews) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                            callback.onResult(false, null);
                            return;
                        } else {
                            builder.put(field.getUserFieldId(), value);
                        }
                    }
                }
            }

            // Only default fields that are both required and visible are checked; the compared
            // values are the text read at the top of this method.
            final List<ProfileField> defaultFields = this.profileFields.getDefaultUserFields().filterRequiredVisible();


            for (final ProfileField field : defaultFields) {
                if (field.isPhone() && StringUtils.isEmpty(phone)) {
                    Toaster.show(getActivity(), this.translator.getString("profile.message.phone_empty"));
                    this.phoneEdit.requestFocus();
                    callback.onResult(false, null);
                    return;
                }

                if (field.isDesignation() && StringUtils.isEmpty(designation)) {
                    Toaster.show(getActivity(), this.translator.getString("profile.message.designation_empty"));
                    this.designationEdit.requestFocus();
                    callback.onResult(false, null);
                    return;
                }

                if (field.isCompany() && StringUtils.isEmpty(company)) {
                    Toaster.show(getActivity(), this.translator.getString("profile.message.company_empty"));
                    this.companyEdit.requestFocus();
                    callback.onResult(false, null);
                    return;
                }

                if (field.isLastName() && StringUtils.isEmpty(lastName)) {
                    Toaster.show(getActivity(), this.translator.getString("profile.message.last_name_empty"));
                    this.lastNameEdit.requestFocus();
                    callback.onResult(false, null);
                    return;
                }

                if (field.isStatus() && StringUtils.isEmpty(status)) {
                    Toaster.show(getActivity(), this.translator.getString("profile.message.status_empty"));
                    this.statusEdit.requestFocus();
                    callback.onResult(false, null);
                    return;
                }

                if (field.isAbout() && StringUtils.isEmpty(aboutMe)) {
                    Toaster.show(getActivity(), this.translator.getString("profile.message.about_empty"));
                    this.aboutMeEdit.requestFocus();
                    callback.onResult(false, null);
                    return;
                }
            }

            // The overlay covers the form while the request runs and is hidden again in the
            // callback.
            this.overlay.setVisibility(View.VISIBLE);

            profileService.updateProfile(attendee, firstName, lastName, phone, status, company, designation,
                    aboutMe, builder.build(), this.photoFile,
                    new Callback<Attendee>() {
                        public void onResult(boolean success, final Attendee attendee2) {

                            // If the fragment lost its activity or view during the request, the
                            // callback returns at once; the outer callback is not called in that
                            // case.
                            if (getActivity() == null) {
                                return;
                            }

                            if (getView() == null) {
                                return;
                            }

                            overlay.setVisibility(View.GONE);

                            if (success) {
                                Snackbar.make(getView(), translator.getString("edit_profile.message.success"), Snackbar.LENGTH_LONG)
                                        .show();

                                // After the first login the should-complete-profile flag is
                                // cleared, the app routes home and this activity finishes, one
                                // second later so the success snackbar is visible first.
                                if (postLogin) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                try {
                                                    PrefsStore.setShouldCompleteProfile(getActivity(), false);
                                                    SplashRouter.route(SplashRouter.ACTION_HOME, getActivity(), level);
                                                    getActivity().finish();
                                                } catch (IllegalStateException e) {
                                                    // An IllegalStateException from routing or finishing
                                                    // is logged rather than allowed to crash the app.
                                                    Crashlytics.logException(e);
                                                }
                                            }
                                        }
                                    }, 1000);
                                } else {
                                    // Otherwise a PostEvent is posted on the default EventBus for
                                    // any subscriber, and the screen goes back after the same
                                    // one-second delay.
                                    EventBus.getDefault().post(new PostEvent("", "Profile"));

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                try {
                                                    getActivity().onBackPressed();
                                                } catch (IllegalStateException e) {
                                                    Crashlytics.logException(e);
                                                }
                                            }
                                        }
                                    }, 1000);
                                }
                                // The caller learns of success right away, before the delayed
                                // navigation runs.
                                callback.onResult(true, null);
                            } else {
                                Snackbar.make(getView(), translator.getString("edit_profile.message.error"),
                                        Snackbar.LENGTH_LONG)
                                        .show();
                                callback.onResult(false, null);
                            }
                        }
                    });
        } else {
            // Reached only when the first name is empty; nothing else is validated or sent.
            Toaster.show(getActivity(), this.translator.getString("profile.message.first_name_empty"));
            this.firstNameEdit.requestFocus();
            callback.onResult(false, null);

        }
    }

    @Override
    public int getCount() {
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_profile;
    }

    /**
     * Fills and builds the form, then runs the entry animation.
     */
    @Override
    protected void loadContent() {
        populateFields();
        animateIn();
    }
}
