/*
 * Connects the views of a job card row to the adapter's ViewHolder fields and later detaches them.
 * The constructor looks up each id in the row view and casts it to the field's type, failing with
 * an error that names the field if an id is absent or of the wrong type. unbind clears the fields
 * so the holder no longer refers to the row's views.
 */
package io.aida.plato.activities.workforce;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CustomerJobsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerJobsAdapter.ViewHolder target;

  public CustomerJobsAdapter$ViewHolder_ViewBinding(CustomerJobsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text is used only in the error message when the lookup fails.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.time, "field 'time'", TextView.class);
    target.jobType = Utils.findRequiredViewAsType(source, R.id.job_type, "field 'jobType'", TextView.class);
    target.jobState = Utils.findRequiredViewAsType(source, R.id.job_state, "field 'jobState'", TextView.class);
    // Plain View lookups with no cast: the container and the separator are only shown, hidden or
    // coloured, so the View type is enough.
    target.locationContainer = Utils.findRequiredView(source, R.id.location_container, "field 'locationContainer'");
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationIcon'", ImageView.class);
    target.timeIcon = Utils.findRequiredViewAsType(source, R.id.time_icon, "field 'timeIcon'", ImageView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location_title, "field 'location'", TextView.class);
    target.jobId = Utils.findRequiredViewAsType(source, R.id.job_id, "field 'jobId'", TextView.class);
    target.jobIdLabel = Utils.findRequiredViewAsType(source, R.id.job_id_label, "field 'jobIdLabel'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    CustomerJobsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already cleared and throws, so unbind must be called once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.time = null;
    target.jobType = null;
    target.jobState = null;
    target.locationContainer = null;
    target.locationIcon = null;
    target.timeIcon = null;
    target.location = null;
    target.jobId = null;
    target.jobIdLabel = null;
    target.separator = null;
  }
}
