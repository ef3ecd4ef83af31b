/*
 * Connects CustomerJobFragment's view fields to the views under a given root and later disconnects
 * them. The constructor looks up each id in the source view, assigns it to the matching field and
 * wires the rate button's click to rateJob. unbind reverses this once: it nulls every field,
 * removes the rate listener, and throws if called again. The ids and field names match the
 * fragment's BindView and OnClick annotations one for one.
 */
package io.aida.plato.activities.workforce;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CustomerJobFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, which is how a second unbind is detected.
   */
  private CustomerJobFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on the rate button.
   */
  private View rateView;

  /**
   * source must be the inflated root whose tree holds every id below. findRequiredView and
   * findRequiredViewAsType throw with the quoted description when an id is absent or has the wrong
   * type.
   */
  public CustomerJobFragment_ViewBinding(final CustomerJobFragment target, View source) {
    this.target = target;

    target.card = butterknife.internal.Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.description = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.jobIdText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.job_id, "field 'jobIdText'", TextView.class);
    target.jobIdLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.job_id_label, "field 'jobIdLabel'", TextView.class);
    target.category = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.mapContainer = butterknife.internal.Utils.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.separatorAddress = butterknife.internal.Utils.findRequiredView(source, R.id.card_separator_address, "field 'separatorAddress'");
    target.addressCard = butterknife.internal.Utils.findRequiredView(source, R.id.address_card, "field 'addressCard'");
    target.addressLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.address_label, "field 'addressLabel'", TextView.class);
    target.locationLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.location_label, "field 'locationLabel'", TextView.class);
    target.address = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.scheduledTimeContainer = butterknife.internal.Utils.findRequiredView(source, R.id.scheduled_time_container, "field 'scheduledTimeContainer'");
    target.scheduledTimeCard = butterknife.internal.Utils.findRequiredView(source, R.id.scheduled_time_card, "field 'scheduledTimeCard'");
    target.scheduledTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scheduled_time, "field 'scheduledTime'", TextView.class);
    target.scheduledTimeLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scheduled_time_label, "field 'scheduledTimeLabel'", TextView.class);
    target.scheduledTimeImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scheduled_time_icon, "field 'scheduledTimeImage'", ImageView.class);
    target.statusContainer = butterknife.internal.Utils.findRequiredView(source, R.id.status_container, "field 'statusContainer'");
    target.status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.statusMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status_message, "field 'statusMessage'", TextView.class);
    target.workerContainer = butterknife.internal.Utils.findRequiredView(source, R.id.worker_container, "field 'workerContainer'");
    target.image = butterknife.internal.Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.image, "field 'image'", ImageView.class);
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.designation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.designation, "field 'designation'", TextView.class);
    target.company = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.additionalFieldsContainer = butterknife.internal.Utils.findRequiredView(source, R.id.additional_fields_container, "field 'additionalFieldsContainer'");
    target.fieldsContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fields_container, "field 'fieldsContainer'", LinearLayout.class);
    View view;
    // The rate view is looked up once, then cast into the field and given the click handler. Its
    // description names both the field and the method, so a missing view reports both.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rate, "field 'rate' and method 'rateJob'");
    target.rate = butterknife.internal.Utils.castView(view, R.id.rate, "field 'rate'", Button.class);
    rateView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap calls
    // rateJob once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v
      ) {
        target.rateJob();
      }
    });
    target.action1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.act1, "field 'action1'", Button.class);
    target.action2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.act2, "field 'action2'", Button.class);
    target.action3 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.act3, "field 'action3'", Button.class);
    target.container = butterknife.internal.Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.locationContainer = butterknife.internal.Utils.findRequiredView(source, R.id.location_container, "field 'locationContainer'");
  }

  @Override
  public void unbind() {
    CustomerJobFragment target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree, so those views can
    // be released.
    target.card = null;
    target.description = null;
    target.jobIdText = null;
    target.jobIdLabel = null;
    target.category = null;
    target.mapContainer = null;
    target.separatorAddress = null;
    target.addressCard = null;
    target.addressLabel = null;
    target.locationLabel = null;
    target.address = null;
    target.scheduledTimeContainer = null;
    target.scheduledTimeCard = null;
    target.scheduledTime = null;
    target.scheduledTimeLabel = null;
    target.scheduledTimeImage = null;
    target.statusContainer = null;
    target.status = null;
    target.statusMessage = null;
    target.workerContainer = null;
    target.image = null;
    target.name = null;
    target.designation = null;
    target.company = null;
    target.additionalFieldsContainer = null;
    target.fieldsContainer = null;
    target.rate = null;
    target.action1 = null;
    target.action2 = null;
    target.action3 = null;
    target.container = null;
    target.locationContainer = null;

    // The listener is removed before rateView is dropped, so the old button no longer calls into
    // the fragment.
    rateView.setOnClickListener(null);
    rateView = null;
  }
}
