/*
 * Shows one attendee's profile, built from JSON passed in the fragment arguments, as a column of
 * themed cards: header details, contact actions, about text, badges, sessions and meetings.
 * onCreate parses the attendee, loadSettings looks up every view into fields, setupViews attaches
 * click handlers, refresh applies theme colors and tinted icons, and loadContent fills the cards
 * through bindUser. onReady adds what depends on the signed-in user: meetings synced from the
 * server and whether the assign-badge card is offered. The user and meetings fields are shared by
 * the handlers, and a posted User event for the same id replaces user and rebinds the cards.
 */
package io.aida.plato.activities.connects;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.book_appointments.MeetingsWithUserModalActivity;
import io.aida.plato.activities.book_appointments.SelectSlotModalActivity;
import io.aida.plato.activities.event_calendars.EventListAdapter;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.CardList;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.Respondent;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Badge;
import io.aida.plato.repository2.BadgeManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.MeetingSlotManager;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

/**
 * Every view field below is null until loadSettings assigns it, so setupViews, refresh, bindUser,
 * onReady and the event handler all need loadSettings to have run before them.
 */
public class UserProfileFragment extends StarterFragment {
    /**
     * The attendee being shown; set in onCreate and replaced whole by onEvent. Click handlers read
     * this field when they fire, so they act on the latest copy rather than the one present when
     * the listener was attached.
     */
    private Attendee user;
    private View profileCard;
    private View chatCard;
    private TextView chatText;
    private TextView nameText;
    private TextView statusText;
    private ProgressWheel upcomingMeetingProgress;
    /**
     * Starts as an empty list so the upcoming-meetings click has something to serialize before any
     * load; loadUpcomingMeetings and the server sync in onReady each overwrite it.
     */
    private AppointmentList meetings = new AppointmentList();
    private TextView emailText;
    private View emailCard;
    private View phoneCard;
    private TextView phoneText;
    private View upcomingMeetingsCard;
    private TextView upcomingMeetingsText;
    private ImageView upcomingMeetingsIcon;
    private View aboutCard;
    private TextView aboutLabel;
    private TextView aboutText;
    private View badgeCard;
    private TextView badgeText;
    private RecyclerView badgeList;
    /**
     * Adapter for the horizontal badge strip on the badge card, rebuilt on every bindUser; the
     * full-screen badge grid uses its own BadgeAdapter instances instead.
     */
    private BadgeAdapter2 badgeAdapter;
    private TextView designationText;
    private ImageView chatIcon;
    private View requestMeetingCard;
    private TextView requestMeetingText;
    private ImageView emailIcon;
    private ImageView phoneIcon;
    private ImageView requestMeetingIcon;
    private ImageView assignBadgeIcon;

    private View sessionsCard;

    private TextView sessionsText;

    /**
     * Tapping this opens the badge overlay, which is made of mask, badgesView and closeView; those
     * three are always shown and hidden together.
     */
    private View badgeClickView;
    private View mask;
    private RecyclerView badgeGrid;
    private RelativeLayout badgesView;
    private TextView badgesLabel;
    private ImageView closeView;
    private View meetingSeparator;
    private View upcomingMeetingSeparator;
    private View chatSeparator;
    private View emailSeparator;
    private View phoneSeparator;
    private View assistantPhoneSeparator;
    private View aboutSeparator;
    private TextView emailLabel;
    private TextView phoneLabel;
    private TextView assistantPhoneLabel;
    private AvatarView avatarView;
    /**
     * Recreated on every bindUser and given the photo URL and full name to draw into avatarView.
     */
    private agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;
    protected StringResolver localizer;
    private RecyclerView sessionsList;
    private TextView assignBadgeText;
    private View assignBadgeCard;
    /**
     * Fetches the badges that can be handed out; only the assign-badge card uses it.
     */
    private BadgeManager badgeService;
    private View badgeSeparator;
    private View assistantPhoneCard;
    private TextView assistantPhoneText;
    private ImageView assistantPhoneIcon;
    private TextView companyText;
    private TextView pointsText;
    private View badgesContainer;
    /**
     * The loading overlay covers the screen while assignable badges are fetched, and this wheel is
     * its spinner, colored in refresh.
     */
    protected ProgressWheel progressWheel8;
    protected View loadingOverlay;
    private TextView loadingText;
    private View loadingContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a "user" argument holding the attendee as a JSON
        // string.
        Bundle args = getArguments();
        user = new Attendee(JsonUtils.parse(args.getString("user")));

        // Both helpers need level, which the base class must have set before onCreate reaches
        // these lines.
        localizer = new StringResolver(getActivity(), level);
        badgeService = new BadgeManager(getActivity(), level);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists and unregistered in onDestroyView, so onEvent only runs
        // while the views that bindUser writes to are present.
        EventBus.getDefault().register(this);
    }

    // Rebinds the profile when an update for the same user is posted.
    public void onEvent(PostEvent postEvent) {
        // EventBus delivers each posted PostEvent here by the onEvent name and parameter type.
        // Events of other types are ignored; for "User" events the data is parsed into a new
        // Attendee so its id can be compared with the one shown.
        if (postEvent.type.equals("User")) {
            Attendee postUser = new Attendee(JsonUtils.parse(postEvent.data));
            if (user.getId().equals(postUser.getId())) {
                // The whole object is swapped before rebinding, so later clicks and bindUser work
                // from the posted copy.
                user = postUser;
                bindUser();
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void trackEvent() {

    }

    @Override
    public void loadSettings() {
        // The fully qualified R class is the same one imported above, so these ids resolve exactly
        // like the short ones that follow.
        profileCard = getView().findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.profile_card);
        emailCard = getView().findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.email_card);
        emailText = (TextView) getView().findViewById(R.id.email);
        chatCard = getView().findViewById(R.id.chat_card);
        chatText = (TextView) getView().findViewById(R.id.chat);
        sessionsCard = getView().findViewById(R.id.sessions_card);
        sessionsText = (TextView) getView().findViewById(R.id.sessions);
        sessionsList = (RecyclerView) getView().findViewById(R.id.sessions_list);
        phoneCard = getView().findViewById(R.id.phone_card);
        phoneText = (TextView) getView().findViewById(R.id.phone);
        phoneIcon = (ImageView) getView().findViewById(R.id.phone_icon);
        assistantPhoneCard = getView().findViewById(R.id.assistant_phone_card);
        assistantPhoneText = (TextView) getView().findViewById(R.id.assistant_phone);
        assistantPhoneIcon = (ImageView) getView().findViewById(R.id.assistant_phone_icon);
        upcomingMeetingsCard = getView().findViewById(R.id.upcoming_meetings_card);
        upcomingMeetingsText = (TextView) getView().findViewById(R.id.upcoming_meetings);
        upcomingMeetingsIcon = (ImageView) getView().findViewById(R.id.upcoming_meetings_icon);
        requestMeetingCard = getView().findViewById(R.id.request_meeting_card);
        requestMeetingText = (TextView) getView().findViewById(R.id.request_meeting);
        assignBadgeCard = getView().findViewById(R.id.assign_badge_card);
        assignBadgeText = (TextView) getView().findViewById(R.id.assign_badge);
        aboutCard = getView().findViewById(R.id.about_card);
        aboutLabel = (TextView) getView().findViewById(R.id.about_label);
        aboutText = (TextView) getView().findViewById(R.id.about);
        badgeCard = getView().findViewById(R.id.badge_card);
        badgeText = (TextView) getView().findViewById(R.id.badge);
        badgeList = (RecyclerView) getView().findViewById(R.id.badge_list);
        badgeClickView = getView().findViewById(R.id.badge_click_view);
        nameText = (TextView) getView().findViewById(R.id.profile_name);
        statusText = (TextView) getView().findViewById(R.id.profile_status);
        designationText = (TextView) getView().findViewById(R.id.profile_designation);
        companyText = (TextView) getView().findViewById(R.id.profile_company);

        pointsText = (TextView) getView().findViewById(R.id.profile_points);

        avatarView = (AvatarView) getView().findViewById(R.id.profile_image);
        emailIcon = (ImageView) getView().findViewById(R.id.email_icon);
        chatIcon = (ImageView) getView().findViewById(R.id.chat_icon);
        assignBadgeIcon = (ImageView) getView().findViewById(R.id.assign_badge_icon);
        requestMeetingIcon = (ImageView) getView().findViewById(R.id.request_meeting_icon);
        pointsText.setVisibility(View.GONE);

        meetingSeparator = getView().findViewById(R.id.card_separator_meeting);
        upcomingMeetingSeparator = getView().findViewById(R.id.card_separator_upcoming_meeting);
        chatSeparator = getView().findViewById(R.id.card_separator_chat);
        emailSeparator = getView().findViewById(R.id.card_separator_email);
        phoneSeparator = getView().findViewById(R.id.card_separator_phone);
        assistantPhoneSeparator = getView().findViewById(R.id.card_separator_assistant_phone);
        aboutSeparator = getView().findViewById(R.id.card_separator_about);
        badgeSeparator = getView().findViewById(R.id.card_separator_badge);
        emailLabel = (TextView) getView().findViewById(R.id.email_label);
        phoneLabel = (TextView) getView().findViewById(R.id.phone_label);
        assistantPhoneLabel = (TextView) getView().findViewById(R.id.assistant_phone_label);


        mask = getView().findViewById(R.id.mask);
        badgesView = (RelativeLayout) getView().findViewById(R.id.badges_view);
        badgesContainer = getView().findViewById(R.id.badges_container);
        badgeGrid = (RecyclerView) getView().findViewById(R.id.list);
        badgesLabel = (TextView) getView().findViewById(R.id.badges_label);
        closeView = (ImageView) getView().findViewById(R.id.close_view);
        upcomingMeetingProgress = (ProgressWheel) getView().findViewById(R.id.upcoming_meeting_fetching);

        // The badge overlay starts hidden; the badge click view and the assign-badge card open it,
        // and closeView hides it again.
        mask.setVisibility(View.GONE);
        badgesView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);

        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView) getView().findViewById(R.id.loading_text);
        // Hidden until the assign-badge card starts a fetch.
        loadingOverlay.setVisibility(View.GONE);
        this.progressWheel8 = (ProgressWheel) this.getView().findViewById(R.id.progress_wheel);
    }

    @Override
    public void setupViews() {
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and doesn't place the
                // call itself, so no call permission is needed here.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + user.getPhone()));
                getActivity().startActivity(intent);
            }
        });
        assistantPhoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + user.getAssistantPhone()));
                getActivity().startActivity(intent);
            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recipient goes in EXTRA_EMAIL as a one-element array, with an empty subject
                // and body; the builder is handed this same intent object, which is then started.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:" + user.getEmail()));
                intent.setType("message/rfc822");

                new IntentBuilder(intent).
                        put(Intent.EXTRA_EMAIL, new String[]{user.getEmail()}).
                        put(Intent.EXTRA_SUBJECT, "").
                        put(Intent.EXTRA_TEXT, "").
                        build();

                getActivity().startActivity(intent);
            }
        });
        requestMeetingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot picker is started only from inside the requireLogin callback and
                // receives level plus this attendee's string form.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), SelectSlotModalActivity.class);
                        new IntentBuilder(intent).
                                put("level", level).
                                put("user", user.toString()).
                                build();
                        startActivity(intent);
                    }
                });

            }
        });
        upcomingMeetingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), MeetingsWithUserModalActivity.class);
                        new IntentBuilder(intent).
                                put("level", level).
                                put("user", user.toString()).
                                put("slot_requests", meetings.toString()).
                                build();
                        startActivity(intent);
                    }
                });

            }
        });

        // Chat is offered only when the site's app config enables it; otherwise the card is hidden
        // and never gets a listener.
        if (level.getSiteStore(getActivity()).getSite().getAppConfig().getChatEnabled()) {
            chatCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), ConversationModalActivity.class);
                            // Looks up a conversation for this attendee's id in the conversation
                            // list from Badge; a null result means none exists yet.
                            Respondent conversation = new Badge(getActivity(), level).getConversations().findByUserId(user.getId());
                            IntentBuilder builder = new IntentBuilder(intent).put("level", level);
                            // Continue an existing conversation with this user, if there is one
                            if (conversation != null) {
                                builder.put("conversation_id", conversation.getIdentity());
                            }
                            // to_id and name are sent in both cases, so the chat screen knows the
                            // other party whether or not conversation_id was added.
                            builder.put("to_id", user.getId()).
                                    put("name", user.getFullName()).
                                    build();
                            startActivity(intent);
                        }
                    });

                }
            });
        } else {
            chatCard.setVisibility(View.GONE);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank photo URL makes the tap do nothing, since there is no image to enlarge.
                if (StringUtils.isNotBlank(user.getPhotoUrl())) {
                    Intent intent = new Intent(getActivity(), ShowImageModalActivity.class);
                    new IntentBuilder(intent).
                            put("level", level).
                            put("url", user.getPhotoUrl()).
                            build();
                    startActivity(intent);
                }
            }
        });

        badgeClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the overlay with this attendee's own badges in a three-column grid; a new
                // adapter and layout manager are built each time it opens.
                mask.setVisibility(View.VISIBLE);
                badgesView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                badgesLabel.setText(localizer.getString("user_badges.action"));

                CardList badges = user.getBadges();

                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                BadgeAdapter badgeAdapter = new BadgeAdapter(getContext(), badges, level);
                badgeGrid.setLayoutManager(gridLayoutManager);
                badgeGrid.setHasFixedSize(true);
                badgeGrid.setAdapter(createAdapter(badgeAdapter));
            }
        });

        assignBadgeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading overlay covers the screen until fetchBadges reports back, and the
                // callback hides it first whatever the outcome.
                loadingOverlay.setVisibility(View.VISIBLE);

                badgeService.fetchBadges(new Callback<CardList>() {
                    @Override
                    public void onResult(boolean success, final CardList badges) {
                        loadingOverlay.setVisibility(View.GONE);
                        if (success) {
                            mask.setVisibility(View.VISIBLE);
                            badgesView.setVisibility(View.VISIBLE);
                            closeView.setVisibility(View.VISIBLE);
                            badgesLabel.setText(localizer.getString("user_badges.action"));
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                            // Unlike the badge click view's grid, this adapter gets the fetched
                            // badges plus true and the attendee being viewed.
                            BadgeAdapter badgeAdapter = new BadgeAdapter(getContext(), badges, level, true, user);
                            badgeGrid.setLayoutManager(gridLayoutManager);
                            badgeGrid.setHasFixedSize(true);
                            badgeGrid.setAdapter(createAdapter(badgeAdapter));
                        } else {
                            // On failure only a toast appears and the overlay stays closed.
                            Toaster.show(getActivity(), "Loading badges failed, please try again");
                        }
                    }
                });
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides all three overlay views together; the grid keeps its adapter until the
                // next opening replaces it.
                mask.setVisibility(View.GONE);
                badgesView.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void refresh() {
        // Text cards get card styling, the sessions card list styling, and the header card its own
        // style covering name, status, designation, company and points.
        theme.applyBackground(getView());
        theme.styleCard(emailCard, Arrays.asList(emailText));
        theme.styleCard(phoneCard, Arrays.asList(phoneText));
        theme.styleCard(assistantPhoneCard, Arrays.asList(assistantPhoneText));
        theme.styleCard(upcomingMeetingsCard, Arrays.asList(upcomingMeetingsText));
        theme.styleCard(assignBadgeCard, Arrays.asList(assignBadgeText));
        theme.styleCard(aboutCard, Arrays.asList(aboutLabel, aboutText));
        theme.styleCard(badgeCard, Arrays.asList(badgeText));
        theme.styleCard(requestMeetingCard, Arrays.asList(requestMeetingText));
        theme.styleCard(chatCard, Arrays.asList(chatText));
        theme.styleListCard(sessionsCard, Arrays.asList(sessionsText));
        theme.styleHeaderCard(profileCard, Arrays.asList(statusText, nameText, designationText, companyText, pointsText));

        upcomingMeetingProgress.setBarColor(theme.getAccentColor());

        // Each action icon is a drawable tinted at runtime with the accent color, so the icons
        // follow the theme.
        assistantPhoneIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.phone_black_filled, theme.getAccentColor()));
        phoneIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.phone_black_filled, theme.getAccentColor()));
        upcomingMeetingsIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.today, theme.getAccentColor()));
        emailIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.email_black_filled, theme.getAccentColor()));
        chatIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.chat_black_filled, theme.getAccentColor()));
        requestMeetingIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.agenda_selected, theme.getAccentColor()));
        assignBadgeIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.sponsors_selected, theme.getAccentColor()));

        // Separators use the secondary color, and the field labels below use the accent color.
        meetingSeparator.setBackgroundColor(theme.getSecondaryColor());
        upcomingMeetingSeparator.setBackgroundColor(theme.getSecondaryColor());
        chatSeparator.setBackgroundColor(theme.getSecondaryColor());
        phoneSeparator.setBackgroundColor(theme.getSecondaryColor());
        assistantPhoneSeparator.setBackgroundColor(theme.getSecondaryColor());
        aboutSeparator.setBackgroundColor(theme.getSecondaryColor());
        badgeSeparator.setBackgroundColor(theme.getSecondaryColor());
        emailSeparator.setBackgroundColor(theme.getSecondaryColor());

        emailLabel.setTextColor(theme.getAccentColor());
        badgeText.setTextColor(theme.getAccentColor());
        phoneLabel.setTextColor(theme.getAccentColor());
        assistantPhoneLabel.setTextColor(theme.getAccentColor());

        // The badge popup and loading overlay are styled here even though they start hidden, so
        // they are already themed when first shown.
        theme.stylePopup(badgesContainer);
        theme.styleCard(badgesLabel, Arrays.asList(badgesLabel));
        closeView.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.close_filled, theme.getIconColor()));

        theme.styleCard(loadingContainer, Arrays.asList(loadingText));
        progressWheel8.setBarColor(theme.getSecondaryColor());
    }

    @Override
    protected int getLayoutId() {
        return io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.layout.user_profile;
    }

    @Override
    protected void loadContent() {
        // Fills the cards from the current user before the entrance animation runs.
        bindUser();
        animateIn();
    }

    @Override
    public void onReady() {
        // Meeting data is only fetched when the attendee's groups allow meeting requests and
        // someone is logged in.
        if (user.getGroups().hasRequestMeeting()) {
            LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
                @Override
                public void run() {
                    // The stored meetings are shown first, then the progress wheel spins while the
                    // server list for this attendee's id is synced.
                    loadUpcomingMeetings();
                    upcomingMeetingProgress.setVisibility(View.VISIBLE);
                    upcomingMeetingProgress.spin();

                    MeetingSlotManager manager = new MeetingSlotManager(getActivity(), level);
                    manager.syncSlotRequests(user.getId(), new Callback<AppointmentList>() {
                        @Override
                        public void onResult(boolean success, AppointmentList responseObject) {
                            // On success the synced list replaces meetings. For example, 3
                            // meetings give "3 " followed by the localized upcoming-meetings
                            // label, and an empty list gives the no-meetings label.
                            if (success) {
                                meetings = responseObject;
                                if (meetings.size() != 0) {
                                    upcomingMeetingsText.setText(responseObject.size() + " " + localizer.getString("profile.labels.upcoming_meetings"));
                                } else {
                                    upcomingMeetingsText.setText(localizer.getString("profile.labels.no_upcoming_meetings"));
                                }
                                // The progress wheel is hidden and the calendar icon shown only
                                // after a successful sync.
                                upcomingMeetingProgress.setVisibility(View.GONE);
                                upcomingMeetingsIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });

        }

        // Only users allowed by the site's rules may assign badges to this user
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                // matchesAnyRule compares the signed-in attendee, as the actor, against the site's
                // user badge rules with the viewed attendee as the target.
                Attendee currentUser = dataManager.getCurrentUser();
                Site site = level.getSiteStore(getActivity()).getSite();
                if (currentUser.matchesAnyRule(user, site.getUserBadgeRules())) {
                    assignBadgeCard.setVisibility(View.VISIBLE);
                } else {
                    assignBadgeCard.setVisibility(View.GONE);
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                // With nobody logged in the assign-badge card is hidden outright.
                assignBadgeCard.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes the current user into every card and runs again after each matching update, so each
     * branch sets visibility both ways instead of relying on the layout's starting state.
     */
    private void bindUser() {
        nameText.setText(user.getFullName());
        // Status, designation and company are each shown only when non-blank, so a blank value
        // hides its line instead of leaving an empty gap.
        if (StringUtils.isNotBlank(user.getStatus())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(user.getStatus());
        } else {
            statusText.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(user.getDesignation())) {
            designationText.setVisibility(View.VISIBLE);
            designationText.setText(user.getDesignation());
        } else {
            designationText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(user.getCompany())) {
            companyText.setVisibility(View.VISIBLE);
            companyText.setText(user.getCompany());
        } else {
            companyText.setVisibility(View.GONE);
        }
        // Phone, email and assistant phone each need two things: the attendee's groups must allow
        // showing that field and the value must not be blank.
        if (user.getGroups().showsPhone() && StringUtils.isNotBlank(user.getPhone())) {
            phoneCard.setVisibility(View.VISIBLE);
            phoneText.setText(user.getPhone());
        } else {
            phoneCard.setVisibility(View.GONE);
        }
        if (user.getGroups().showsEmail() && StringUtils.isNotBlank(user.getEmail())) {
            emailCard.setVisibility(View.VISIBLE);
            emailText.setText(user.getEmail());
        } else {
            emailCard.setVisibility(View.GONE);
        }

        if (user.getGroups().showsAssistantPhone() && StringUtils.isNotBlank(user.getAssistantPhone())) {
            assistantPhoneCard.setVisibility(View.VISIBLE);
            assistantPhoneText.setText(user.getAssistantPhone());
        } else {
            assistantPhoneCard.setVisibility(View.GONE);
        }


        // The about card is hidden entirely when the attendee has no about text.
        if (StringUtils.isNotBlank(user.getAbout())) {
            aboutCard.setVisibility(View.VISIBLE);
            aboutText.setText(user.getAbout());
        } else {
            aboutCard.setVisibility(View.GONE);
        }


        // The badge card shows a horizontal strip only when the attendee has at least one badge;
        // with none, the card is hidden.
        if (user.getBadges().size() != 0) {
            badgeCard.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            badgeAdapter = new BadgeAdapter2(getActivity(), user.getBadges(), level);
            badgeList.setLayoutManager(linearLayoutManager);
            badgeList.setAdapter(createAdapter(badgeAdapter));
        } else {
            badgeCard.setVisibility(View.GONE);
        }

        pointsText.setText(user.getPointsText());
        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
        avatarLoader.loadImage(avatarView, user.getPhotoUrl(), user.getFullName());

        // Meeting requests depend on the attendee's groups. When they're allowed, the stored
        // meetings load straight away; when they aren't, both meeting cards are hidden.
        if (user.getGroups().hasRequestMeeting()) {
            requestMeetingCard.setVisibility(View.VISIBLE);
            requestMeetingText.setText(localizer.getString("profile.labels.request_meeting"));
            loadUpcomingMeetings();
        } else {
            requestMeetingCard.setVisibility(View.GONE);
            upcomingMeetingsCard.setVisibility(View.GONE);
        }

        if (!user.getSessions().isEmpty()) {
            sessionsCard.setVisibility(View.VISIBLE);
            // Sessions use the event list adapter with empty location and category lists, and the
            // sticky header decoration below reads its headers from that same adapter.
            EventListAdapter eventListAdapter = new EventListAdapter(getActivity(), user.getSessions(), level, null, new LocationList(), new CategoryList(), true);

            sessionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            sessionsList.setHasFixedSize(true);
            sessionsList.setAdapter(eventListAdapter);

            ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration decoration = new ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration(eventListAdapter);
            sessionsList.addItemDecoration(decoration);
        } else {
            sessionsCard.setVisibility(View.GONE);
        }

        // The static labels are localized on each bind.
        assignBadgeText.setText(localizer.getString("profile.labels.assign_badge"));
        sessionsText.setText(localizer.getString("profile.labels.sessions"));
        emailLabel.setText(localizer.getString("global.labels.email"));
        phoneLabel.setText(localizer.getString("global.labels.phone"));
        assistantPhoneLabel.setText(localizer.getString("global.labels.assistant_phone"));
    }


    // Shows the locally known meetings with this user; the card is hidden when not logged in.
    private void loadUpcomingMeetings() {
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                MeetingSlotManager slotManager = new MeetingSlotManager(getActivity(), level);
                // getSlotRequests reads the stored meetings for this attendee; a null result
                // leaves the card's visibility and text as they were.
                meetings = slotManager.getSlotRequests(user);
                if (meetings != null) {
                    upcomingMeetingsCard.setVisibility(View.VISIBLE);
                    // An empty list shows the upcoming-meetings label followed by the name;
                    // otherwise the count is spelled out, so 2 meetings gives "You have 2 upcoming
                    // Appointments with" plus the name.
                    if (meetings.size() == 0) {
                        upcomingMeetingsText.setText(localizer.getString("profile.labels.upcoming_meetings") + user.getFullName());
                    } else {
                        upcomingMeetingsText.setText("You have " + meetings.size() + " upcoming Appointments with " + user.getFullName());
                    }
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                upcomingMeetingsCard.setVisibility(View.GONE);
            }
        });
    }
}
