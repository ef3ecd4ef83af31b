/*
 * Fills WorkerJobsFragment's six view fields from a layout by id, and clears them again in unbind.
 * Each lookup throws if its id is missing or the view has the wrong type. unbind can succeed only
 * once; a second call throws IllegalStateException because the target reference is already null.
 */
package io.aida.plato.activities.workforce;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class WorkerJobsFragment_ViewBinding implements Unbinder {
  private WorkerJobsFragment target;

  public WorkerJobsFragment_ViewBinding(WorkerJobsFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.noDataContainer = Utils.findRequiredView(source, R.id.no_data_container, "field 'noDataContainer'");
    target.noDataImage = Utils.findRequiredViewAsType(source, R.id.no_data_image, "field 'noDataImage'", ImageView.class);
    target.noDataMessage = Utils.findRequiredViewAsType(source, R.id.no_data_message, "field 'noDataMessage'", TextView.class);
    target.showReports = Utils.findRequiredViewAsType(source, R.id.show_reports_btn, "field 'showReports'", Button.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
  }

  @Override
  public void unbind() {
    WorkerJobsFragment target = this.target;
    // this.target is cleared before the fields, so this check catches any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.noDataContainer = null;
    target.noDataImage = null;
    target.noDataMessage = null;
    target.showReports = null;
    target.loadingContainer = null;
  }
}
