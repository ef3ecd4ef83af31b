/*
 * Shows the signed-in attendee's profile card (name, status, designation, company, badge,
 * gamification standing and avatar), shortcuts to calendar, conversations and QR code, and an
 * activity-log list filtered by polls and images. onCreate builds the user, activity-log and label
 * helpers for the current level; loadSettings binds every view field, which setupViews, refresh
 * and the profile loaders then use, so it has to run before them. The selectedFilters list is
 * shared by the filter buttons, refresh, loadPosts and the paging loader, and every change to it
 * ends in rebuildList. Between onViewCreated and onDestroyView the fragment is on the default
 * EventBus, which delivers post and timeline events to the onEvent methods.
 */
package io.aida.plato.activities.profile;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.connects.ConversationsModalActivity;
import io.aida.plato.activities.login.FirstTimeLoginEvent;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.posts.TimelineItemEvent;
import io.aida.plato.activities.splash.LanguageSelectionEvent;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Card;
import io.aida.plato.model.Category3;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.model.Post2;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.ActivityLogRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

public class ProfileFragment extends StarterFragment {

    private UserManager userManager;
    private TextView nameText;

    private View profileCard;
    private TextView statusText;
    private AvatarView avatarView;
    private TextView companyText;
    private TextView designationText;
    private TextView pointsText;
    private BottomSheetLayout bottomSheet;
    private RecyclerView recyclerView;

    private View actionsContainer;
    private View calendarContainer;
    private ImageView calendarIcon;
    private TextView calendarLabel;

    private TextView activityLogLabel;
    private View conversationsContainer;
    private ImageView conversationsIcon;
    private TextView conversationsLabel;
    private View qrCodeContainer;
    private ImageView qrCodeIcon;
    private TextView qrCodeLabel;
    private AdaptiveCardAdapter adapter;
    private ActivityLogRepository activityLogRepository;
    private ImageView closePagerButton;
    private View listHeader;
    private RelativeLayout pagerLayout;
    private View mask;
    private ImageView pollsFilter;
    private ImageView imagesFilter;
    private Bitmap pollFilterBitmap;
    private Bitmap pollFilterSelectedBitmap;
    private Bitmap gallerySelectedBitmap;
    private Bitmap galleryBitmap;
    private View pagerContainer;
    private ProgressWheel progressWheel;
    private View standingImageCard;

    private TextView standingTitle;
    private ImageView standingImage;
    private RelativeLayout standingContainer;
    /**
     * Holds the active filter names "Polls" and "Image", each at most once because every toggle
     * checks contains before adding; the same list object is handed to fetchActivityLog and to
     * each ItemPagingLoader.
     */
    private ArrayList<String> selectedFilters = new ArrayList<>();
    private ImageView badgeImage;
    private ImageView settingsButton;
    private StringResolver stringResolver;
    /**
     * Loads the avatar from the attendee's photo URL, passing the first name along with it.
     */
    private agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // All three helpers are built from the same level, so profile, activity log and labels
        // come from one site.
        userManager = new UserManager(getActivity(), level);
        activityLogRepository = new ActivityLogRepository(getActivity(), level);
        stringResolver = new StringResolver(getActivity(), level);
        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_profile;
    }

    @Override
    protected void loadContent() {
        // Fills the profile from the user the manager already holds; onReady later asks for a
        // refreshed user and redraws.
        loadUserProfile();
        animateIn();
    }

    @Override
    public void loadSettings() {

        // Every lookup goes through getView(), so this only works once the fragment's view exists.
        profileCard = getView().findViewById(R.id.profile_card);

        nameText = (TextView) getView().findViewById(R.id.profile_name);
        statusText = (TextView) getView().findViewById(R.id.profile_status);
        designationText = (TextView) getView().findViewById(R.id.profile_designation);
        companyText = (TextView) getView().findViewById(R.id.profile_company);

        pointsText = (TextView) getView().findViewById(R.id.profile_points);
        avatarView = (AvatarView) getView().findViewById(R.id.profile_image);
        badgeImage = (ImageView) getView().findViewById(R.id.badge_image);
        bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);

        actionsContainer = getView().findViewById(R.id.actions_container);

        calendarContainer = getView().findViewById(R.id.my_calendar_container);
        calendarIcon = (ImageView) getView().findViewById(R.id.my_calendar_icon);
        settingsButton = (ImageView) getView().findViewById(R.id.settings);

        calendarLabel = (TextView) getView().findViewById(R.id.my_calendar_label);

        conversationsContainer = getView().findViewById(R.id.my_conversations_container);
        conversationsIcon = (ImageView) getView().findViewById(R.id.my_conversations_icon);
        conversationsLabel = (TextView) getView().findViewById(R.id.my_conversations_label);

        qrCodeContainer = getView().findViewById(R.id.my_qr_code_container);
        qrCodeIcon = (ImageView) getView().findViewById(R.id.my_qr_code_icon);
        qrCodeLabel = (TextView) getView().findViewById(R.id.my_qr_code_label);

        activityLogLabel = (TextView) getView().findViewById(R.id.activity_log_label);
        // Points are hidden here and nothing in this class shows them again, although
        // loadUserProfile still sets their text.
        pointsText.setVisibility(View.GONE);

        pagerLayout = (RelativeLayout) getView().findViewById(R.id.slide_view_pager_view);
        mask = getView().findViewById(R.id.mask);
        closePagerButton = (ImageView) getView().findViewById(R.id.close_view_pager);

        pollsFilter = (ImageView) getView().findViewById(R.id.polls);
        imagesFilter = (ImageView) getView().findViewById(R.id.images);
        listHeader = getView().findViewById(R.id.list_header);
        pagerContainer = getView().findViewById(R.id.pager_container);
        // The four filter bitmaps are tinted once with the accent colour; the click handlers and
        // refresh only swap between these cached bitmaps, so a later theme change does not re-tint
        // them.
        pollFilterBitmap = ImageUtils.tintedBitmap(getActivity(), R.drawable.poll_filter, theme.accentColor());
        pollFilterSelectedBitmap = ImageUtils.tintedBitmap(getActivity(), R.drawable.poll_filter_selected, theme.accentColor());
        gallerySelectedBitmap = ImageUtils.tintedBitmap(getActivity(), R.drawable.gallery_selected, theme.accentColor());
        galleryBitmap = ImageUtils.tintedBitmap(getActivity(), R.drawable.gallery, theme.accentColor());

        progressWheel = (ProgressWheel) getView().findViewById(R.id.progress_wheel);
        // Stays hidden until loadPosts starts a fetch.
        progressWheel.setVisibility(View.GONE);

        standingImageCard = getView().findViewById(R.id.standing_image_card);
        standingContainer  = (RelativeLayout) getView().findViewById(R.id.standing_container);
        standingImage = (ImageView) getView().findViewById(R.id.standing_image);
        standingTitle = (TextView) getView().findViewById(R.id.standing_title);

        AppBarHelper.setup((ViewGroup) getView().findViewById(R.id.appbarlayout));
        // Standing and badge stay hidden until loadUserProfile finds data for them.
        standingContainer.setVisibility(View.GONE);
        badgeImage.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        // Tapping the avatar asks for login first, then opens the profile pager as an overlay
        // above a mask.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        showPager();
                    }

                    private void showPager() {
                        pagerLayout.setVisibility(View.VISIBLE);
                        closePagerButton.setVisibility(View.VISIBLE);
                        mask.setVisibility(View.VISIBLE);
                        ViewPager pager = (ViewPager)
                                pagerLayout.findViewById(R.id.profile_pager);
                        // With a limit of 10, up to ten pages on each side of the current one stay
                        // alive, so swiping back does not recreate them.
                        pager.setOffscreenPageLimit(10);
                        CircleIndicator indicator = (CircleIndicator)
                                pagerLayout.findViewById(R.id.indicator);
                        // A new adapter is built on every tap and replaces the one from the
                        // previous opening.
                        final ProfilePagerAdapter pagerAdapter = new ProfilePagerAdapter(level, getActivity().getSupportFragmentManager());
                        pager.setAdapter(pagerAdapter);
                        indicator.setViewPager(pager);
                        // Each bringToFront raises a view within its own parent; doing it in this
                        // order leaves the close button above the pager and indicator.
                        pagerContainer.bringToFront();
                        pager.bringToFront();
                        indicator.bringToFront();
                        closePagerButton.bringToFront();
                        closePagerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing only hides the overlay views; the pager keeps its
                                // adapter until the next tap replaces it.
                                pagerLayout.setVisibility(View.GONE);
                                mask.setVisibility(View.GONE);
                                closePagerButton.setVisibility(View.GONE);
                            }
                        });
                        // ViewPager does not call onPageSelected for the page shown at first, so
                        // page 0 is loaded here by hand.
                        if (pagerAdapter.getFragments().size() > 0) {
                            ((StarterFragment) pagerAdapter.getFragments().get(0)).load();
                        }

                        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(final int position) {
                                super.onPageSelected(position);
                                // Other pages load lazily the first time they are selected, by
                                // casting the page to StarterFragment and calling load().
                                StarterFragment fragment = (StarterFragment) pagerAdapter.getFragments().get(position);
                                if (fragment != null) {
                                    fragment.load();
                                }
                            }
                        });
                    }
                });

            }
        });

        calendarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the calendar in its "my calendar" and compressed modes, with the level
                // passed as an extra.
                Intent intent = new Intent(getActivity(), MyCalendarModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("my_calendar_mode", true)
                        .put("compressed_mode", true).build();
                startActivity(intent);
            }
        });

        conversationsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ConversationsModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level).build();
                startActivity(intent);
            }
        });

        qrCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyQrCodeModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level).build();
                startActivity(intent);
            }
        });

        pollsFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle example: with an empty list a tap adds "Polls" and shows the selected
                // icon, a second tap removes it and restores the plain icon; either way the list
                // is rebuilt.
                if (selectedFilters.contains("Polls")) {
                    pollsFilter.setImageBitmap(pollFilterBitmap);
                    selectedFilters.remove("Polls");
                } else {
                    pollsFilter.setImageBitmap(pollFilterSelectedBitmap);
                    selectedFilters.add("Polls");
                }
                rebuildList();
            }
        });

        imagesFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle, keyed by the string "Image".
                if (selectedFilters.contains("Image")) {
                    imagesFilter.setImageBitmap(galleryBitmap);
                    selectedFilters.remove("Image");
                } else {
                    imagesFilter.setImageBitmap(gallerySelectedBitmap);
                    selectedFilters.add("Image");
                }
                rebuildList();
            }
        });

        listHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the list header clears both filters and resets both icons, giving the
                // unfiltered log.
                imagesFilter.setImageBitmap(galleryBitmap);
                pollsFilter.setImageBitmap(pollFilterBitmap);
                selectedFilters.clear();
                rebuildList();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings sheet only opens after the login gate passes.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        showSettingsSheet();
                    }
                });
            }
        });

        // First build of the list, using whatever filters are selected, which is none on a new
        // fragment.
        rebuildList();
    }

    @Override
    public void refresh() {

        // Re-applies theme styling to the sheet, card, sections and labels; safe to run repeatedly
        // because it only sets colours, bitmaps and text.
        theme.styleBottomSheet(bottomSheet);
        theme.styleCard(profileCard, Arrays.asList(statusText, nameText, designationText, companyText, pointsText));
        theme.styleSection(actionsContainer, Arrays.asList(conversationsLabel, calendarLabel, qrCodeLabel));


        theme.styleSection(listHeader, Arrays.asList(activityLogLabel));

        // Action and settings icons are re-tinted from the theme on each refresh; the close button
        // uses the secondary colour instead.
        calendarIcon.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.agenda, theme.accentColor()));
        conversationsIcon.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.chat_black, theme.accentColor()));
        qrCodeIcon.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.qr, theme.accentColor()));
        settingsButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.settings, theme.accentColor()));
        closePagerButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.close_filled, theme.secondaryColor()));


        calendarLabel.setText(stringResolver.getLabel("profile.labels.calendar"));
        conversationsLabel.setText(stringResolver.getLabel("profile.labels.conversations"));

        // Filter icons are re-synced from selectedFilters so they match the current selection
        // after a refresh.
        if (selectedFilters.contains("Polls")) {
            pollsFilter.setImageBitmap(pollFilterSelectedBitmap);
        } else {
            pollsFilter.setImageBitmap(pollFilterBitmap);
        }
        if (selectedFilters.contains("Image")) {
            imagesFilter.setImageBitmap(gallerySelectedBitmap);
        } else {
            imagesFilter.setImageBitmap(galleryBitmap);
        }

        theme.styleContainer(actionsContainer);
        progressWheel.setBarColor(theme.accentColor());
        ((GradientDrawable) standingImageCard.getBackground()).setColor(theme.highlightColor());
        standingImageCard.setAlpha(0.2f);
        standingTitle.setTextColor(theme.highlightColor());
    }

    @Override
    public void onReady() {
        // Redraws the profile only when the refresh succeeds and isAttached() is true; on failure
        // the profile already on screen is left as it is.
        userManager.refreshUser(new Callback<Attendee>() {
            @Override
            public void onResult(boolean success, Attendee result) {
                if (success && isAttached()) {
                    loadUserProfile();
                }
            }
        });
    }

    private void loadPosts() {
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
        // Fetches the log for the current filters; on success the result replaces the items of
        // whatever adapter the field holds when the callback runs, and the wheel is hidden; on
        // failure the wheel keeps spinning.
        activityLogRepository.fetchActivityLog(new Callback<FeedEntryList>() {
            @Override
            public void onResult(boolean success, FeedEntryList result) {
                if (success && isAttached()) {
                    adapter.replaceItems(result);
                    progressWheel.setVisibility(View.GONE);
                }
            }
        }, selectedFilters);
    }

    private void loadUserProfile() {
        // The first callback fills the card from the current user; the second shows the login
        // label and hides the details, actions and list header.
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {

                // getCurrentUser() is used without a null check, so this branch relies on a user
                // being present.
                Attendee attendee = userManager.getCurrentUser();
                nameText.setText(attendee.getFullName());
                actionsContainer.setVisibility(View.VISIBLE);
                listHeader.setVisibility(View.VISIBLE);
                // Status, designation and company each show only when non-blank, so an empty value
                // leaves no blank row.
                if (StringUtils.isNotBlank(attendee.getStatus())) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(attendee.getStatus());
                } else {
                    statusText.setVisibility(View.GONE);
                }

                if (StringUtils.isNotBlank(attendee.getDesignation())) {
                    designationText.setVisibility(View.VISIBLE);
                    designationText.setText(attendee.getDesignation());
                } else {
                    designationText.setVisibility(View.GONE);
                }

                if (StringUtils.isNotBlank(attendee.getCompany())) {
                    companyText.setVisibility(View.VISIBLE);
                    companyText.setText(attendee.getCompany());
                } else {
                    companyText.setVisibility(View.GONE);
                }

                // The badge chosen explicitly wins; otherwise the first entry of the badges list
                // is used; with neither, badgeImage keeps its earlier visibility, which is hidden
                // from loadSettings.
                Card card  = attendee.getBadge();
                if (card != null) {
                    loadBanner(card.getImageUrl());
                } else {
                    if (attendee.getBadges().size() != 0) {
                        loadBanner(attendee.getBadges().get(0).getImageUrl());
                    }
                }

                activityLogLabel.setText(stringResolver.getLabel("profile.labels.activity_log"));
                // Text is set even though pointsText stays hidden.
                pointsText.setText(attendee.getPointsLabel());

                showStanding(attendee);

                avatarLoader.loadImage(avatarView, attendee.getPhotoUrl(), attendee.getFirstName());

                // The QR shortcut appears only when the attendee holds at least one ticket, for
                // example one ticket shows it and none hides it.
                if (attendee.getTickets().size() > 0) {
                    qrCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    qrCodeContainer.setVisibility(View.GONE);
                }
            }

            // Shows the badge view, loading the URL when it is non-blank and the bundled sponsors
            // drawable otherwise; RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and
            // drops transparency.
            private void loadBanner(String url) {
                badgeImage.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(url)) {
                    Picasso.with(getActivity())
                            .load(url).config(Bitmap.Config.RGB_565).into(badgeImage);
                } else {
                    Picasso.with(getActivity())
                            .load(R.drawable.sponsors).config(Bitmap.Config.RGB_565).into(badgeImage);
                }
            }

            private void showStanding(Attendee attendee) {
                Category3 category = attendee.getStanding();
                // Standing is shown only when the site enables gamification and the attendee has a
                // standing; its container background takes the category colour through
                // theme.parseColor.
                if (level.resolve(getActivity()).getSite().getAppConfig().getGamificationEnabled() && category != null) {
                    standingContainer.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(category.getImageUrl()).config(Bitmap.Config.RGB_565).into(standingImage);
                    standingTitle.setText(category.getTitle());
                    ((GradientDrawable) standingContainer.getBackground()).setColor(theme.parseColor(category.getColor()));
                } else {
                    standingContainer.setVisibility(View.GONE);
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                // Without a user, the name slot becomes the login label and the profile-only
                // sections are hidden.
                nameText.setText(stringResolver.getLabel("login.labels.login"));
                statusText.setVisibility(View.GONE);
                designationText.setVisibility(View.GONE);
                companyText.setVisibility(View.GONE);
                actionsContainer.setVisibility(View.GONE);
                listHeader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onShown() {
        // Feature checks only ever hide views; nothing in this class makes the polls filter,
        // images filter or conversations shortcut visible again.
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                Site site = level.resolve(getActivity()).getSite();
                if (!site.hasEnabledFeature("Polls")) {
                    pollsFilter.setVisibility(View.GONE);
                }

                // Conversations stay only when the site has chat enabled or a timeline feature.
                if (!site.getAppConfig().getChatEnabled() && !site.hasTimelineFeature()) {
                    conversationsContainer.setVisibility(View.GONE);
                }

            }
        }, new ActionCallback() {
            @Override
            public void run() {
                // Without login both filters are hidden.
                pollsFilter.setVisibility(View.GONE);
                imagesFilter.setVisibility(View.GONE);
            }
        });
    }

    private void logout() {
        // Sign-out is handled by posting FirstTimeLoginEvent for this level on the default bus,
        // not by changing anything in this fragment.
        de.greenrobot.event.EventBus.getDefault().post(new FirstTimeLoginEvent(level));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The greenrobot EventBus dispatches to public onEvent methods by parameter type;
        // registering here and unregistering in onDestroyView limits delivery to the time the
        // bound views exist.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * A "Post" event is parsed from its JSON data and added to the list; a "Profile" event reloads
     * the card; any other type does nothing.
     */
    public void onEvent(final PostEvent event) {
        Post2 post = null;
        if (event.type.equals("Post")) {
            post = new Post2(JsonUtils.parse(event.data));
        }
        // Skips the add when no adapter has been built yet.
        if (adapter != null && post != null) {
            adapter.addItem(post);
        }
        if (event.type.equals("Profile")) {
            loadUserProfile();
        }
    }

    /**
     * Timeline events update an item already in the list instead of adding one.
     */
    public void onEvent(final TimelineItemEvent event) {
        Post2 post = null;
        if (event.type.equals("Post")) {
            post = new Post2(JsonUtils.parse(event.data));
        }
        if (adapter != null && post != null) {
            adapter.updateItem(post);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so no event reaches views that are being
        // destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // Reloads the activity log and recreates the list for the current filters.
    private void rebuildList() {
        // The fetch starts first, then a fresh empty list, layout manager, paging loader and
        // adapter are built, so the filled result goes to the new adapter.
        loadPosts();
        FeedEntryList feedEntryList = new FeedEntryList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The paging loader shares the layout manager and the same selectedFilters list, so later
        // pages follow the current filters.
        ItemPagingLoader contentPagingLoader =
                new ItemPagingLoader(activityLogRepository, getView(), linearLayoutManager, false, selectedFilters);

        adapter = new AdaptiveCardAdapter(getActivity(), level, feedEntryList, contentPagingLoader, getView(), bottomSheet);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        // The card adapter is passed through createAdapter before it is set on the recycler.
        recyclerView.setAdapter(createAdapter(adapter));
        // The paging loader gets scroll events so it can react as the list is scrolled.
        recyclerView.addOnScrollListener(contentPagingLoader);
        RecyclerViewHelper.setup(recyclerView);
    }

    private void openEditProfile() {
        // Opens profile editing for the current level.
        Intent intent = new Intent(getActivity(), EditProfileModalActivity.class);
        new IntentBuilder(intent)
                .put("level", level).build();
        startActivity(intent);
    }

    private void openLanguageSettings() {
        // Language choice is requested by posting LanguageSelectionEvent on the default bus.
        de.greenrobot.event.EventBus.getDefault().post(new LanguageSelectionEvent(level));
    }

    private void showSettingsSheet() {

        com.flipboard.bottomsheet.commons.MenuSheetView sheet = new com.flipboard.bottomsheet.commons.MenuSheetView(
                getActivity(),
                com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST,
                stringResolver.getLabel("profile.labels.settings"),
                new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The sheet is dismissed before the chosen action runs.
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }

                        if (item.getItemId() == R.id.edit) {
                            openEditProfile();
                        } else if (item.getItemId() == R.id.logout) {
                            logout();
                        } else if (item.getItemId() == R.id.language) {
                            openLanguageSettings();
                        }

                        // Returning true marks every click as handled, including ids that match
                        // none of the branches.
                        return true;
                    }
                });

        // Sites with app config entries get the menu that includes the language item; the other
        // menu has none, which is why languageMenuItem may be null below.
        if (level.resolve(getActivity()).getSite().hasAppConfigEntries()) {
            sheet.inflateMenu(R.menu.profile_settings_language);
        } else {
            sheet.inflateMenu(R.menu.profile_settings);
        }

        Menu menu = sheet.getMenu();
        MenuItem editMenuItem = menu.findItem(R.id.edit);
        MenuItem menuItem = menu.findItem(R.id.logout);
        MenuItem languageMenuItem = menu.findItem(R.id.language);
        // Edit and logout items are expected in both menu resources, so their titles are set
        // without null checks.
        editMenuItem.setTitle(stringResolver.getLabel("profile.labels.edit"));
        menuItem.setTitle(stringResolver.getLabel("profile.labels.sign_out"));
        if (languageMenuItem != null) {
            languageMenuItem.setTitle(stringResolver.getLabel("profile.labels.language"));
        }
        bottomSheet.showWithSheetView(sheet);
    }

    @Override
    public void onRefreshEvent(final ComponentEvent event) {
        // A refresh event reuses onReady: refresh the user, then redraw the profile on success.
        onReady();
    }
}
