/*
 * Lets the user pick a free meeting slot with another attendee, one day at a time. onCreate reads
 * the attendee and the user's existing slot requests, and onReady fetches the attendee's slots
 * into selectedSlots. setupCalendar then marks days on the calendar and picks a starting day.
 * showSlotsForDate lists that day's slots in a two-column grid through a fresh SlotAdapter. The
 * calendar, the Apply and Cancel buttons and the previous and next arrows all change the shared
 * selectedDate and then call showSlotsForDate again, so the list, the date label and the calendar
 * selection stay in step.
 */
package io.aida.plato.activities.book_appointments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.ScheduleList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.MeetingSlotManager;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class SelectSlotsFragment extends StarterFragment {

    private Attendee user;
    /**
     * Appointments this user has already requested, loaded once in onCreate and handed to every
     * SlotAdapter so that slots already requested are shown as booked.
     */
    private AppointmentList slotRequests;
    /**
     * Starts as an empty list so the calendar decorators and showSlotsForDate can run before the
     * fetch in onReady returns; a successful fetch replaces it.
     */
    private ScheduleList selectedSlots = new ScheduleList();
    private TextView nameText;
    private ImageView profileImage;
    private View profileCard;
    private View dateContainer;
    private TextView dateText;
    /**
     * Date staged by taps and month swipes in the calendar; it only takes effect when Apply copies
     * it into selectedDate.
     */
    private Date pendingDate = new Date();
    /**
     * The day whose slots are listed; each change to it is followed by showSlotsForDate, which
     * also moves the calendar selection and visible month to it.
     */
    private Date selectedDate = new Date();
    private MaterialCalendarView calendar;
    private RecyclerView slotList;
    private View calendarContainer;
    private Button cancelButton;
    private Button applyButton;
    private View mask;
    private ImageView prevDateButton;
    private ImageView nextDateButton;
    private RelativeLayout noSlotsCard;
    private TextView noSlotsText;
    protected StringResolver helper;
    protected View loadingOverlay;
    private TextView loadingText;
    private View loadingContainer;
    private View bottomBar;
    private TextView emergencyText;
    private ImageView emergencyPhone;
    private ProgressWheel progressWheel5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle u = getArguments();
        // The "user" argument must hold a JSON object string; the Attendee built from it supplies
        // the id, photo, name and assistant phone used across this screen.
        user  = new Attendee(JsonUtils.parseObject(u.getString("user")));

        // level is inherited from the base fragment and scopes both the slot-request lookup and
        // the string resolver.
        slotRequests = new MeetingSlotManager(getActivity(), level).getSlotRequests(user.getId());
        helper = new StringResolver(getActivity(), level);
    }

    @Override
    public void loadSettings() {
        profileCard = getView().findViewById(R.id.profile_card);
        nameText = (TextView) getView().findViewById(R.id.profile_name);
        profileImage = (ImageView)getView().findViewById(R.id.profile_image);
        dateContainer = getView().findViewById(R.id.date_container);
        dateText = (TextView)getView().findViewById(R.id.date_text);
        slotList = (RecyclerView)getView().findViewById(R.id.list);
        mask = getView().findViewById(R.id.mask);
        calendar = (MaterialCalendarView)getView().findViewById(R.id.calendar);
        calendarContainer = getView().findViewById(R.id.calendar_container);
        cancelButton = (Button)getView().findViewById(R.id.calendar_cancel);
        applyButton = (Button)getView().findViewById(R.id.calendar_apply);
        prevDateButton = (ImageView)getView().findViewById(R.id.prev_date);
        nextDateButton = (ImageView)getView().findViewById(R.id.next_date);
        noSlotsCard = (RelativeLayout)getView().findViewById(R.id.no_slots_available_card);
        noSlotsText = (TextView)getView().findViewById(R.id.no_slots_available);
        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView)getView().findViewById(R.id.loading_text);
        bottomBar = getView().findViewById(R.id.bottom_bar);
        emergencyText = (TextView)getView().findViewById(R.id.emergency_text);
        emergencyPhone = (ImageView)getView().findViewById(R.id.emergency_phone);
        progressWheel5 = (ProgressWheel)getView().findViewById(R.id.progress_wheel);
        RecyclerViewHelper.configure(slotList);
    }

    @Override
    public void setupViews() {
        calendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                pendingDate = date.getDate();
            }
        });
        calendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // A month swipe also stages a date, so pressing Apply after only a swipe jumps to
                // the day the widget reports for that month.
                pendingDate = date.getDate();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Apply commits the staged date; the picker fades out and the mask is hidden
                // so the slot list becomes reachable again.
                selectedDate = pendingDate;
                new com.easyandroidanimations.library.FadeOutAnimation(calendarContainer).setDuration(150L).animate();
                showSlotsForDate();
                mask.setVisibility(View.GONE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the picker without touching selectedDate, so the listed day stays
                // as it was.
                new com.easyandroidanimations.library.FadeOutAnimation(calendarContainer).setDuration(150L).animate();
                mask.setVisibility(View.GONE);
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.easyandroidanimations.library.FadeInAnimation(calendarContainer).setDuration(150L).animate();
                mask.setVisibility(View.VISIBLE);
            }
        });
        prevDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across month and year boundaries: stepping back from 1
                // March gives the last day of February, and stepping forward from 31 December
                // gives 1 January.
                Calendar c = CalendarDay.from(selectedDate).getCalendar();
                c.add(Calendar.DATE, -1);
                selectedDate = CalendarDay.from(c).getDate();
                showSlotsForDate();
            }
        });
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = CalendarDay.from(selectedDate).getCalendar();
                c.add(Calendar.DATE, +1);
                selectedDate = CalendarDay.from(c).getDate();
                showSlotsForDate();
            }
        });
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; with no assistant phone set, a tap does nothing.
                if(StringUtils.isNotEmpty(user.getAssistantPhone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getAssistantPhone()));
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
        theme.applyCardStyle(profileCard, Arrays.asList(new TextView[]{nameText}));
        theme.applyPrimaryStyle(loadingContainer, Arrays.asList(new TextView[]{loadingText}));
        theme.applyPrimaryStyle(bottomBar, Arrays.asList(new TextView[]{emergencyText}));
        theme.applyCardBackground(dateContainer);
        dateText.setTextColor(theme.getSecondaryColor());
        theme.applySecondaryTextStyle(Arrays.asList(new TextView[]{noSlotsText}));
        calendarContainer.setBackgroundColor(theme.getWhite());
        applyButton.setBackgroundColor(theme.getWhite());
        cancelButton.setBackgroundColor(theme.getWhite());
        applyButton.setTextColor(theme.getSecondaryColor());
        cancelButton.setTextColor(theme.getCardTextColor());
        // The selection circle reuses the calendar's arrow color at 30% opacity, so the selected
        // day is tinted without hiding its number.
        calendar.setSelectionColor(ImageUtils.withAlpha(calendar.getArrowColor(), 0.3f));
        noSlotsText.setText(helper.getString("appointment.message.no_free_slots"));
        prevDateButton.setImageBitmap(ImageUtils.loadTintedBitmap(getActivity(), R.drawable.previous_black, theme.getCardTextColor()));
        nextDateButton.setImageBitmap(ImageUtils.loadTintedBitmap(getActivity(), R.drawable.next_black, theme.getCardTextColor()));
        emergencyPhone.setImageBitmap(ImageUtils.loadTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getSecondaryColor()));
        progressWheel5.setBarColor(theme.getCardTextColor());
        emergencyText.setText(helper.getString("appointment.labels.emergency"));
    }

    @Override
    public void onReady() {
        // The overlay covers the screen until the callback runs; the callback hides it on both
        // success and failure.
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel5.spin();
        dataManager.getSlots(user, new Callback<ScheduleList>() {
            @Override
            public void onResult(boolean success, ScheduleList slots) {
                loadingOverlay.setVisibility(View.GONE);
                if(success) {
                    // The fetched list replaces the current one before setupCalendar, because the
                    // decorators and the day filter both read selectedSlots.
                    selectedSlots = slots;
                    setupCalendar();
                } else {
                    // On failure the previous selectedSlots stay in place and the calendar is not
                    // rebuilt.
                    Toaster.show(getActivity(), helper.getString("appointment.message.loading_slots_error"));
                }
            }
        });
    }

    private void setupCalendar() {
        if(StringUtils.isNotEmpty(user.getPhotoUrl())) {
            Picasso.with(getActivity()).load(user.getPhotoUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(profileImage);
        } else {
            Picasso.with(getActivity()).load(R.drawable.profile_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(profileImage);
        }
        nameText.setText(user.getFullName());


        // The two decorators split days that have slots: a light-gray dot when every slot that day
        // is confirmed, a green dot when at least one is not. Their conditions exclude each other,
        // so a day gets at most one dot, and days without slots get none.
        calendar.addDecorator(new DayViewDecorator() {

            @Override
            public boolean shouldDecorate(CalendarDay c) {
                return selectedSlots.hasItemsOn(c.getDate()) && selectedSlots.allConfirmedOn(c.getDate());
            }

            @Override
            public void decorate(DayViewFacade facade) {
                facade.addSpan(new DotSpan(5.0F, theme.getLightGray()));
            }
        });
        calendar.addDecorator(new DayViewDecorator() {

            @Override
            public boolean shouldDecorate(CalendarDay c) {
                return
                        selectedSlots.hasItemsOn(c.getDate()) &&
                                !selectedSlots.allConfirmedOn(c.getDate());
            }

            @Override
            public void decorate(DayViewFacade facade) {
                facade.addSpan(new DotSpan(5.0F, theme.getGreen()));
            }
        });

        // The starting day is the first entry of the distinct-date list, or today when there are
        // no slots at all.
        ArrayList<Date> distinctDates = selectedSlots.getDistinctDates();
        if(distinctDates.size() != 0) {
            selectedDate = distinctDates.get(0);
        } else {
            selectedDate = new Date();
        }
        showSlotsForDate();
    }


    private void showSlotsForDate() {

        // In the default locale, 5 March is shown as "05 - Mar".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd - MMM");
        calendar.setSelectedDate(selectedDate);
        calendar.setCurrentDate(selectedDate);
        // Only this day's slots go to the adapter, so the grid and the empty card reflect the
        // single selected day.
        ScheduleList thisDaySlots = selectedSlots.filterByDate(selectedDate);
        dateText.setText(simpleDateFormat.format(selectedDate));
        RecyclerView.LayoutManager slotsLayout;
        SlotAdapter adapter;

        slotsLayout = new GridLayoutManager(getActivity(), 2);
        // The emergency bar with the assistant's phone is shown when the day has no slots or every
        // slot is confirmed, and only if a phone number is set; a day that still has unconfirmed
        // slots hides it.
        if(thisDaySlots.isEmpty()) {
            noSlotsCard.setVisibility(View.VISIBLE);
            if(StringUtils.isNotEmpty(user.getAssistantPhone())) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            noSlotsCard.setVisibility(View.GONE);
            if(thisDaySlots.allConfirmed()) {
                if(StringUtils.isNotEmpty(user.getAssistantPhone())) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }

        // A new adapter is built on each call, so the grid always shows the current day's filtered
        // list together with the same slotRequests.
        adapter = new SlotAdapter(getActivity(), level, user, thisDaySlots, slotRequests);
        slotList.setLayoutManager(slotsLayout);
        slotList.setHasFixedSize(false);
        slotList.setAdapter(createAdapter(adapter));
        RecyclerViewHelper.configure(slotList);
        slotList.removeAllViews();
        slotList.setLayoutManager(slotsLayout);
        slotList.setHasFixedSize(true);
        slotList.setAdapter(createAdapter(adapter));

        if(adapter!=null) adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefreshEvent(ComponentEvent componentEvent) {
        // A refresh event repeats the full fetch, showing the loading overlay again and rebuilding
        // the calendar from the new slots.
        onReady();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.select_slots;
    }

    @Override
    protected void loadContent() {
        // Builds the calendar from whatever selectedSlots holds at this point, which is the empty
        // starting list until a fetch in onReady succeeds.
        setupCalendar();;
        animateIn();
    }



}
