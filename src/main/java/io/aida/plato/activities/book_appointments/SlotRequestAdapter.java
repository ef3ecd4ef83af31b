/*
 * Lists the user's slot requests, each with its start time, a status label and a status icon, and
 * opens ConfirmMeetingModalActivity for the tapped request. The two tinted status bitmaps are made
 * once in the constructor and shared by every row. bindHolder picks the label and icon from the
 * request's status. Each holder keeps its bound Appointment so its click handler can pass that
 * request, the user and the level to the modal screen.
 */
package io.aida.plato.activities.book_appointments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.model.Attendee;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class SlotRequestAdapter extends RecyclerView.Adapter {

    protected StringResolver localizer;
    private Level level;
    private Attendee user;
    private Activity activity;
    private final AppointmentList slotRequests;
    private final LayoutInflater inflater;
    private final ThemeHelper helper;
    /**
     * Tinted once with the theme's secondary color and reused for every confirmed row, rather than
     * being decoded on each bind.
     */
    private final Bitmap okBitmap;
    private final Bitmap pendingBitmap;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RequestHolder) holder, position);
    }

    public SlotRequestAdapter(Activity activity, Level level, Attendee user, AppointmentList slotRequests) {
        this.level = level;
        this.user = user;
        this.slotRequests = slotRequests;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        helper = new ThemeHelper(activity, level);
        localizer = new StringResolver(this.activity, this.level);
        // Both icons are tinted here, so changing the theme's secondary color only takes effect
        // for adapters created afterwards.
        okBitmap = ImageUtils.loadTintedBitmap(activity, R.drawable.modal_ok, helper.getSecondaryColor());
        pendingBitmap = ImageUtils.loadTintedBitmap(activity, R.drawable.pending_black, helper.getSecondaryColor());
    }
    public RequestHolder createHolder(ViewGroup parent, int viewType) {
        return new RequestHolder(inflater.inflate(R.layout.slot_request, parent, false));
    }

    public void bindHolder(RequestHolder holder, int position) {
        holder.slotRequest = slotRequests.get(position);
        // Status 0 means requested and gets the pending icon; any other status value is shown as
        // confirmed with the ok icon.
        if(holder.slotRequest.getStatus() == 0) {
            // The title is the formatted start time, then a line break, then the localized status
            // label.
            holder.titleText.setText(DateUtils.formatDate(holder.slotRequest.getStart())+"\r\n"+localizer.getString("appointment.labels.appointment_requested"));
            holder.statusIcon.setImageBitmap(pendingBitmap);
        } else {
            holder.titleText.setText(DateUtils.formatDate(holder.slotRequest.getStart())+"\r\n"+localizer.getString("appointment.labels.appointment_confirmed"));
            holder.statusIcon.setImageBitmap(okBitmap);
        }
    }

    @Override
    public int getItemCount() {
        return slotRequests.size();
    }


    public class RequestHolder extends BaseViewHolder implements View.OnClickListener {

        public View itemView;
        public Appointment slotRequest;
        public TextView titleText;
        public ImageView statusIcon;

        public RequestHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = (TextView)this.itemView.findViewById(R.id.title);
            this.statusIcon = (ImageView)this.itemView.findViewById(R.id.meeting_status_icon);
            itemView.setOnClickListener(this);
            applyRipple();

        }

        @Override
        public void onClick(View v) {
            // The request goes under the "slot_request" key rather than "slot", so the receiving
            // activity can tell an existing request from a new slot booking.
            Intent i = new Intent(activity, ConfirmMeetingModalActivity.class);
            new IntentBuilder(i)
                .put("level", level)
                .put("user", user.toString())
                .put("slot_request", slotRequest.toString())
                .apply();
            activity.startActivity(i);
            // The host activity is finished, so leaving the confirmation screen does not return to
            // this list.
            activity.finish();
        }

        public void applyRipple() {
            helper.applyPrimaryStyle(itemView, Arrays.asList(new TextView[]{titleText}));
        }
    }
}
