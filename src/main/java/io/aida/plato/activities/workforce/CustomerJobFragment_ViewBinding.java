package io.aida.plato.activities.workforce;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import io.aida.plato.app.R;

/**
 * Binds the fragment's annotated views by id and wires the rate button to rateJob.
 */
public class CustomerJobFragment_ViewBinding implements Unbinder {
  private CustomerJobFragment target;

  private View rateView;

  public CustomerJobFragment_ViewBinding(final CustomerJobFragment target, View source) {
    this.target = target;

    target.card = butterknife.a.b_2.a(source, R.id.card, "field 'card'");
    target.description = butterknife.a.b_2.a(source, R.id.description, "field 'description'", TextView.class);
    target.jobIdText = butterknife.a.b_2.a(source, R.id.job_id, "field 'jobIdText'", TextView.class);
    target.jobIdLabel = butterknife.a.b_2.a(source, R.id.job_id_label, "field 'jobIdLabel'", TextView.class);
    target.category = butterknife.a.b_2.a(source, R.id.category, "field 'category'", TextView.class);
    target.mapContainer = butterknife.a.b_2.a(source, R.id.map_container, "field 'mapContainer'");
    target.separatorAddress = butterknife.a.b_2.a(source, R.id.card_separator_address, "field 'separatorAddress'");
    target.addressCard = butterknife.a.b_2.a(source, R.id.address_card, "field 'addressCard'");
    target.addressLabel = butterknife.a.b_2.a(source, R.id.address_label, "field 'addressLabel'", TextView.class);
    target.locationLabel = butterknife.a.b_2.a(source, R.id.location_label, "field 'locationLabel'", TextView.class);
    target.address = butterknife.a.b_2.a(source, R.id.address, "field 'address'", TextView.class);
    target.scheduledTimeContainer = butterknife.a.b_2.a(source, R.id.scheduled_time_container, "field 'scheduledTimeContainer'");
    target.scheduledTimeCard = butterknife.a.b_2.a(source, R.id.scheduled_time_card, "field 'scheduledTimeCard'");
    target.scheduledTime = butterknife.a.b_2.a(source, R.id.scheduled_time, "field 'scheduledTime'", TextView.class);
    target.scheduledTimeLabel = butterknife.a.b_2.a(source, R.id.scheduled_time_label, "field 'scheduledTimeLabel'", TextView.class);
    target.scheduledTimeImage = butterknife.a.b_2.a(source, R.id.scheduled_time_icon, "field 'scheduledTimeImage'", ImageView.class);
    target.statusContainer = butterknife.a.b_2.a(source, R.id.status_container, "field 'statusContainer'");
    target.status = butterknife.a.b_2.a(source, R.id.status, "field 'status'", TextView.class);
    target.statusMessage = butterknife.a.b_2.a(source, R.id.status_message, "field 'statusMessage'", TextView.class);
    target.workerContainer = butterknife.a.b_2.a(source, R.id.worker_container, "field 'workerContainer'");
    // This id comes from a library's resource class rather than the app's own, so the layout's
    // "image" view must resolve to that same id.
    target.image = butterknife.a.b_2.a(source, me.zhanghai.android.materialprogressbar.R.id.image, "field 'image'", ImageView.class);
    target.name = butterknife.a.b_2.a(source, R.id.name, "field 'name'", TextView.class);
    target.designation = butterknife.a.b_2.a(source, R.id.designation, "field 'designation'", TextView.class);
    target.company = butterknife.a.b_2.a(source, R.id.company, "field 'company'", TextView.class);
    target.additionalFieldsContainer = butterknife.a.b_2.a(source, R.id.additional_fields_container, "field 'additionalFieldsContainer'");
    target.fieldsContainer = butterknife.a.b_2.a(source, R.id.fields_container, "field 'fieldsContainer'", LinearLayout.class);
    View view;
    // The rate view is kept in a field so its click listener can be detached when the binding is
    // released.
    view = butterknife.a.b_2.a(source, R.id.rate, "field 'rate' and method 'rateJob'");
    target.rate = butterknife.a.b_2.b(view, R.id.rate, "field 'rate'", Button.class);
    rateView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(
          View v
      ) {
        target.rateJob();
      }
    });
    target.action1 = butterknife.a.b_2.a(source, R.id.act1, "field 'action1'", Button.class);
    target.action2 = butterknife.a.b_2.a(source, R.id.act2, "field 'action2'", Button.class);
    target.action3 = butterknife.a.b_2.a(source, R.id.act3, "field 'action3'", Button.class);
    target.container = butterknife.a.b_2.a(source, R.id.container, "field 'container'");
    target.locationContainer = butterknife.a.b_2.a(source, R.id.location_container, "field 'locationContainer'");
  }

}
