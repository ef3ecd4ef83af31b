/*
 * Shows one day's meeting slots as a grid of time ranges and lets the user open the booking screen
 * for a free one. The constructor gathers the slot ids of the user's existing requests into
 * bookedSlotIds. Binding and clicks both treat a slot as taken when the slot itself reports booked
 * or its id is in that list. Taken slots are dimmed and do nothing on tap. A tap on a free slot
 * passes the level, the user and the slot as strings to ConfirmMeetingModalActivity.
 */
package io.aida.plato.activities.book_appointments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Schedule;
import io.aida.plato.model.ScheduleList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlotAdapter extends RecyclerView.Adapter {
    protected StringResolver localizer;
    private Level level;
    private Attendee user;
    private Activity activity;
    private ScheduleList slots;
    private final AppointmentList slotRequests;
    /**
     * Built once from slotRequests, so requests added after construction do not affect this
     * adapter.
     */
    private final List<String> bookedSlotIds;
    private final LayoutInflater inflater;
    private final ThemeHelper helper;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SlotHolder) holder, position);
    }

    public SlotAdapter(Activity activity, Level level, Attendee user, ScheduleList slots, AppointmentList slotRequests) {
        this.level = level;
        this.user = user;
        this.slots = slots;
        this.slotRequests = slotRequests;
        this.bookedSlotIds = new ArrayList<>();
        for(Appointment req : slotRequests) {
            this.bookedSlotIds.add(req.getSlotId());
        }
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        helper = new ThemeHelper(activity, level);
        localizer = new StringResolver(this.activity, this.level);
    }
    public SlotHolder createHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(inflater.inflate(R.layout.slot, parent, false));
    }

    public void bindHolder(SlotHolder holder, int position) {
        holder.slot = slots.get(position);

        String ts = holder.slot.getTimeRange();
        holder.titleText.setText(ts);
        // Here, e.g., a slot whose id matches one of the user's requests is labelled booked even
        // if the slot itself is not marked booked.
        if(holder.slot.isBooked() || this.bookedSlotIds.contains(holder.slot.getId())) {
            holder.titleText.setText(ts +"\r\n("+localizer.getString("appointment.labels.booked")+")");
            holder.itemView.setAlpha(0.5f);
            holder.titleText.setAlpha(0.5f);
        } else {
            // Alpha is reset for free slots because holders are recycled, and a holder last used
            // for a booked slot would otherwise stay dimmed.
            holder.itemView.setAlpha(1.0f);
            holder.titleText.setAlpha(1.0f);
        }
    }


    @Override
    public int getItemCount() {
        return slots.size();
    }

    public class SlotHolder extends BaseViewHolder implements View.OnClickListener {

        public View itemView;
        public Schedule slot;
        public TextView titleText;

        public SlotHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = (TextView)this.itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
            applyRipple();
        }

        @Override
        public void onClick(View v) {
            /** Only a free slot can be selected */
            if(slot.isBooked() || bookedSlotIds.contains(slot.getId())) return;
            // The level, user and slot travel as strings, so the receiving activity must parse the
            // user and slot back from their string form.
            Intent i = new Intent(activity, ConfirmMeetingModalActivity.class);
            new IntentBuilder(i)
                    .put("level", level)
                    .put("user", user.toString())
                    .put("slot", slot.toString())
                    .apply();
            activity.startActivity(i);
            // Finishing the host activity removes the slot picker from the back stack, so leaving
            // the confirmation screen does not return to it.
            activity.finish();
        }

        public void applyRipple() {
            helper.applyPrimaryStyle(itemView, Arrays.asList(new TextView[]{titleText}));
        }
    }
}
