/*
 * Binds NewJobFragment's view fields to the views in a layout and wires three clicks to its
 * methods: the location card to selectLocation, the request button to requestJob and the scheduled
 * date to pickDate. The constructor looks up each view by id and assigns it to a field of the
 * target. unbind reverses this by nulling every field and removing the three listeners. The
 * binding holds the target until unbind, which can succeed only once; a second call throws
 * IllegalStateException.
 */
package io.aida.plato.activities.workforce;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NewJobFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private NewJobFragment target;

  /**
   * Kept only so unbind can remove the location card's click listener.
   */
  private View viewLocationCard;

  /**
   * Kept only so unbind can remove the request button's click listener.
   */
  private View viewRequest;

  /**
   * Kept only so unbind can remove the scheduled date's click listener.
   */
  private View viewScheduledDate;

  public NewJobFragment_ViewBinding(final NewJobFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The quoted description names the
    // field in that error message.
    target.topCard = Utils.findRequiredView(source, R.id.top_card, "field 'topCard'");
    target.customerDetailsCard = Utils.findRequiredView(source, R.id.customer_details_card, "field 'customerDetailsCard'");
    view = Utils.findRequiredView(source, R.id.location_card, "field 'locationCard' and method 'selectLocation'");
    target.locationCard = view;
    viewLocationCard = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so rapid taps on
    // the location card call selectLocation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLocation();
      }
    });
    // findRequiredViewAsType both finds the view and casts it, throwing if either step fails.
    target.selectLocationAddress = Utils.findRequiredViewAsType(source, R.id.selected_location_address, "field 'selectLocationAddress'", EditText.class);
    target.additionalFieldsCard = Utils.findRequiredViewAsType(source, R.id.additional_fields_card, "field 'additionalFieldsCard'", LinearLayout.class);
    // The request view is looked up once. It is cast to Button for the field and kept as a plain
    // View so its listener can be removed later; castView throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.request, "field 'request' and method 'requestJob'");
    target.request = Utils.castView(view, R.id.request, "field 'request'", Button.class);
    viewRequest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestJob();
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.description_edit, "field 'description'", EditText.class);
    target.jobType = Utils.findRequiredViewAsType(source, R.id.job_type, "field 'jobType'", SingleSpinner.class);
    // Same pattern as the request button: the view is cast to TextView for the field and kept as a
    // View for unbind.
    view = Utils.findRequiredView(source, R.id.scheduled_date, "field 'scheduledDate' and method 'pickDate'");
    target.scheduledDate = Utils.castView(view, R.id.scheduled_date, "field 'scheduledDate'", TextView.class);
    viewScheduledDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickDate();
      }
    });
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.location_progress_wheel, "field 'loadingIndicator'", ProgressBar.class);
    target.jobTypeContainer = Utils.findRequiredView(source, R.id.job_type_container, "field 'jobTypeContainer'");
    target.descriptionContainer = Utils.findRequiredView(source, R.id.description_container, "field 'descriptionContainer'");
    target.locationContainer = Utils.findRequiredView(source, R.id.select_location_container, "field 'locationContainer'");
    target.nameContainer = Utils.findRequiredView(source, R.id.name_card, "field 'nameContainer'");
    target.phoneContainer = Utils.findRequiredView(source, R.id.phone_card, "field 'phoneContainer'");
    target.scheduledDateContainer = Utils.findRequiredView(source, R.id.scheduled_date_container, "field 'scheduledDateContainer'");
    target.emailContainer = Utils.findRequiredView(source, R.id.email_card, "field 'emailContainer'");
    target.jobTypeLabel = Utils.findRequiredViewAsType(source, R.id.job_type_label, "field 'jobTypeLabel'", TextView.class);
    target.descriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'descriptionLabel'", TextView.class);
    target.selectLocationLabel = Utils.findRequiredViewAsType(source, R.id.select_location_label, "field 'selectLocationLabel'", TextView.class);
    target.nameLabel = Utils.findRequiredViewAsType(source, R.id.name_label, "field 'nameLabel'", TextView.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
    target.scheduledDateLabel = Utils.findRequiredViewAsType(source, R.id.scheduled_date_label, "field 'scheduledDateLabel'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phone'", EditText.class);
    target.mapContainer = Utils.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.phoneStar = Utils.findRequiredViewAsType(source, R.id.phone_star, "field 'phoneStar'", TextView.class);
    target.emailStar = Utils.findRequiredViewAsType(source, R.id.email_star, "field 'emailStar'", TextView.class);
    target.nameStar = Utils.findRequiredViewAsType(source, R.id.name_star, "field 'nameStar'", TextView.class);
  }

  @Override
  public void unbind() {
    NewJobFragment target = this.target;
    // The guard for a repeated unbind. this.target is cleared before anything else, so any later
    // call trips it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to views that belong to a destroyed
    // layout.
    target.topCard = null;
    target.customerDetailsCard = null;
    target.locationCard = null;
    target.selectLocationAddress = null;
    target.additionalFieldsCard = null;
    target.request = null;
    target.description = null;
    target.jobType = null;
    target.scheduledDate = null;
    target.loadingIndicator = null;
    target.jobTypeContainer = null;
    target.descriptionContainer = null;
    target.locationContainer = null;
    target.nameContainer = null;
    target.phoneContainer = null;
    target.scheduledDateContainer = null;
    target.emailContainer = null;
    target.jobTypeLabel = null;
    target.descriptionLabel = null;
    target.selectLocationLabel = null;
    target.nameLabel = null;
    target.emailLabel = null;
    target.phoneLabel = null;
    target.scheduledDateLabel = null;
    target.name = null;
    target.email = null;
    target.phone = null;
    target.mapContainer = null;
    target.phoneStar = null;
    target.emailStar = null;
    target.nameStar = null;

    // Listeners are removed through the binding's own copies of the views, because the target's
    // references were just cleared.
    viewLocationCard.setOnClickListener(null);
    viewLocationCard = null;
    viewRequest.setOnClickListener(null);
    viewRequest = null;
    viewScheduledDate.setOnClickListener(null);
    viewScheduledDate = null;
  }
}
