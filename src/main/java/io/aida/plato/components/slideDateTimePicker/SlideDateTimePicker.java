/*
 * Builder collects a fragment manager, a listener and an initial date, and show copies the
 * listener and date into a new PickerDialog and hands it to that fragment manager. PickerDialog's
 * onCreateDialog sets a date picker and a time picker from the date and stacks them in a scroll
 * view inside an AlertDialog. On OK it reads both pickers back into one Date for the listener.
 * build must come before show, and each show opens a fresh dialog.
 */
package io.aida.plato.components.slideDateTimePicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date and a time of day, starting at the initial date; OK hands the picked
 * moment to the listener, Cancel closes it. Built with Builder and shown through the fragment
 * manager it was built with.
 */
public class SlideDateTimePicker {

    private final FragmentManager fragmentManager;
    private final DateTimeListener listener;
    private final Date initialDate;

    private SlideDateTimePicker(Builder builder) {
        this.fragmentManager = builder.fragmentManager;
        this.listener = builder.listener;
        this.initialDate = builder.initialDate;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        // The fields are set directly on the new fragment, not passed as arguments, so they live
        // only on this instance; a dialog recreated by the system starts with both null.
        dialog.listener = listener;
        dialog.initialDate = initialDate;
        // The tag names the fragment in the manager; each call adds another fragment under the
        // same tag.
        dialog.show(fragmentManager, "slide_date_time_picker");
    }

    /**
     * Every setter returns the Builder so calls chain; the fragment manager is fixed at
     * construction.
     */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private DateTimeListener listener;
        /**
         * Defaults to the moment the Builder was made, not the moment show is called.
         */
        private Date initialDate = new Date();

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(DateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /** The dialog itself; rebuilt by the system after a restart it has no listener to tell. */
    public static class PickerDialog extends DialogFragment {
        private DateTimeListener listener;
        private Date initialDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            // A null date, as after recreation or setInitialDate(null), leaves the calendar at the
            // current time.
            if (initialDate != null) calendar.setTime(initialDate);
            final DatePicker datePicker = new DatePicker(getActivity());
            // Calendar months are 0-based like DatePicker's, so March passes through as 2 with no
            // conversion.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            LinearLayout pickers = new LinearLayout(getActivity());
            pickers.setOrientation(LinearLayout.VERTICAL);
            pickers.addView(datePicker);
            pickers.addView(timePicker);
            // The scroll view keeps both pickers reachable on screens too short to show them
            // together.
            ScrollView scroller = new ScrollView(getActivity());
            scroller.addView(pickers);

            return new AlertDialog.Builder(getActivity())
                    .setView(scroller)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar picked = Calendar.getInstance();
                            // clear zeroes every field first, so the result has 0 seconds and 0
                            // milliseconds; picking 14:30 gives exactly 14:30:00.000 in the
                            // default time zone.
                            picked.clear();
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            // With no listener the choice is dropped, and the dialog still closes.
                            if (listener != null) listener.onDateTimeSet(picked.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
