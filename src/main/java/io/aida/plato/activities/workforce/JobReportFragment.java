/*
 * Shows a job report for one selected day, fetched through JobReportRepository and displayed with
 * JobReportAdapter2. Picking a date takes two steps: the calendar widget writes only pendingDate,
 * and the apply button commits it to selectedDate. The header arrows step selectedDate directly,
 * one day at a time. Every path that changes selectedDate ends in loadReport, which syncs the
 * calendar and header text, then fetches the report behind the login gate and replaces the list
 * adapter. The calendar panel fades in and out together with the mask view, and loadContent starts
 * the screen on the current date.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobSectionGroupList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobReportRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JobReportFragment extends StarterFragment {


    private LinearLayoutManager layoutManager;
    private RecyclerView reportList;
    private JobReportAdapter2 adapter;

    private String featureId46;
    private View calendarContainer;
    private Button cancelButton;
    private Button applyButton;
    private View monthContainer;
    private TextView monthText;
    private ImageView nextMonthView;
    private ImageView prevMonthView;
    /**
     * Both start at the current time. selectedDate is what gets fetched and shown; pendingDate
     * holds only the calendar choice until apply is pressed.
     */
    private Date selectedDate = new Date();
    private Date pendingDate = new Date();
    private JobReportRepository presenter;
    private MaterialCalendarView calendarView;
    private SimpleDateFormat dateFormat;
    private View maskView;
    private JobReport jobReport;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments bundle must carry feature_id and a job_report JSON string. The report
        // parsed here is passed unchanged to every fetch and to each adapter.
        featureId46 = bundle.getString("feature_id");
        // Formats the header as a two-digit day, an abbreviated month name and the year, joined by
        // " - ", in the default locale.
        dateFormat = new SimpleDateFormat("dd - MMM - y");
        jobReport = new JobReport(JsonUtils.parse(bundle.getString("job_report")));
        presenter = new JobReportRepository(getActivity(), featureId46, level);
    }

    @Override
    public void loadSettings() {
        //views
        reportList = (RecyclerView) getView().findViewById(R.id.list);
        theme.applyBackground(getView());

        maskView = getView().findViewById(R.id.mask);

        monthContainer = getView().findViewById(R.id.month_container);
        monthText = (TextView) getView().findViewById(R.id.month_text);

        calendarView = (MaterialCalendarView) getView().findViewById(R.id.calendar);
        calendarContainer = getView().findViewById(R.id.calendar_container);

        cancelButton = (Button) getView().findViewById(R.id.calendar_cancel);
        applyButton = (Button) getView().findViewById(R.id.calendar_apply);

        prevMonthView = (ImageView) getView().findViewById(R.id.prev_month);
        nextMonthView = (ImageView) getView().findViewById(R.id.next_month);

        RecyclerViewHelper.setup(reportList);
    }

    @Override
    public void setupViews() {

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, com.prolificinteractive.materialcalendarview.CalendarDay date, boolean selected) {
                // Only pendingDate changes here, so picking a day without pressing apply leaves
                // the shown report as it is.
                pendingDate = date.getDate();
            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, com.prolificinteractive.materialcalendarview.CalendarDay date) {
                // Paging the calendar to another month also replaces the pending choice with the
                // date the widget reports for that month.
                pendingDate = date.getDate();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending choice must be committed before loadReport runs, because loadReport
                // reads selectedDate.
                selectedDate = pendingDate;
                new com.easyandroidanimations.library.FadeOutAnimation(calendarContainer).setDuration(150l).animate();
                loadReport();
                maskView.setVisibility(View.GONE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the panel without touching selectedDate, so the current report
                // stays on screen; pendingDate keeps whatever was last picked.
                new com.easyandroidanimations.library.FadeOutAnimation(calendarContainer).setDuration(150l).animate();
                maskView.setVisibility(View.GONE);
            }
        });

        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.easyandroidanimations.library.FadeInAnimation(calendarContainer).setDuration(150l).animate();
                maskView.setVisibility(View.VISIBLE);
            }
        });

        prevMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These arrows move by one day, not by a month. Calendar.add on DATE carries
                // across month and year ends, so stepping back from the 1st lands on the last day
                // of the previous month.
                Calendar calendar =  com.prolificinteractive.materialcalendarview.CalendarDay.from(selectedDate).getCalendar();
                calendar.add(Calendar.DATE, -1);
                selectedDate = com.prolificinteractive.materialcalendarview.CalendarDay.from(calendar).getDate();
                loadReport();
            }
        });

        nextMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar =  com.prolificinteractive.materialcalendarview.CalendarDay.from(selectedDate).getCalendar();
                // Steps forward one day the same way, so from the last day of a month it lands on
                // the 1st of the next month.
                calendar.add(Calendar.DATE, 1);
                selectedDate = com.prolificinteractive.materialcalendarview.CalendarDay.from(calendar).getDate();
                loadReport();
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyHeaderStyle(monthContainer);
        monthText.setTextColor(theme.getPrimaryTextColor());

        calendarContainer.setBackgroundColor(theme.getPrimaryColor());
        applyButton.setBackgroundColor(theme.getPrimaryColor());
        cancelButton.setBackgroundColor(theme.getPrimaryColor());
        applyButton.setTextColor(theme.getPrimaryTextColor());
        cancelButton.setTextColor(theme.getSecondaryTextColor());
        // The selection highlight reuses the calendar's arrow color, with 0.3 passed as the alpha
        // factor.
        calendarView.setSelectionColor(ImageUtils.withAlpha(calendarView.getArrowColor(), .3f));

        // Both arrow icons are tinted with the secondary text color so they match the themed
        // header.
        prevMonthView.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.previous_black, theme.getSecondaryTextColor()));
        nextMonthView.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.next_black, theme.getSecondaryTextColor()));
    }

    @Override
    public void onReady() {

    }

    private void resetToToday() {
        // A new Date gives the current moment; loadReport then aligns the calendar and header to
        // it.
        selectedDate = new Date();
        loadReport();
    }

    private void loadReport() {
        // The calendar, its visible month and the header text are updated before the fetch starts.
        // They therefore change even if the fetch fails or the user is not logged in.
        calendarView.setSelectedDate(selectedDate);
        calendarView.setCurrentDate(selectedDate);
        monthText.setText(dateFormat.format(selectedDate));

        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                presenter.fetchReport(selectedDate, jobReport, new Callback<JobSectionGroupList>() {
                    @Override
                    public void onResult(boolean success, JobSectionGroupList dataProvider) {
                        // The callback can arrive after the fragment has been detached. This check
                        // stops it from touching getActivity or the views at that point.
                        if(isAttached()) {
                            if(success) {
                                // Each successful fetch builds a new layout manager and adapter,
                                // so the results replace the previous list entirely instead of
                                // being merged into it.
                                layoutManager = new LinearLayoutManager(getActivity());
                                adapter = new JobReportAdapter2(getActivity(), dataProvider, jobReport, level, featureId46);
                                reportList.setLayoutManager(layoutManager);
                                reportList.setHasFixedSize(true);
                                reportList.setAdapter(createAdapter(adapter));
                            }
                            else {
                                // On failure a toast is shown, and whatever list was already on
                                // screen stays in place.
                                Toaster.show(getActivity(), "Report fetch failed");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.job_report;
    }

    @Override
    protected void loadContent() {
        // Each content load starts again from the current date and drops any date picked earlier.
        resetToToday();
        animateIn();
    }
}
