/*
 * Connects the fragment's layout views to its annotated fields and wires the request-new-job
 * button to launchNewJob. The constructor looks up each id, failing with a message naming the
 * field when a view is missing or of the wrong type, and keeps the button view so unbind can later
 * detach its listener. unbind clears every field and the stored view, and calling it twice throws.
 */
package io.aida.plato.activities.workforce;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CustomerJobsFragment_ViewBinding implements Unbinder {
  private CustomerJobsFragment target;

  /**
   * Held only so unbind can remove the click listener set in the constructor.
   */
  private View requestNewJobView;

  public CustomerJobsFragment_ViewBinding(final CustomerJobsFragment target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.dataFetchIndicator = Utils.findRequiredViewAsType(source, R.id.data_fetch_indicator, "field 'dataFetchIndicator'", MaterialProgressBar.class);
    target.jobsLoadingContainer = Utils.findRequiredView(source, R.id.jobs_loading_container, "field 'jobsLoadingContainer'");
    // Looked up once as a plain View and then cast separately, so the same view serves both the
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.request_new_job, "field 'requestNewJob' and method 'launchNewJob'");
    target.requestNewJob = Utils.castView(view, R.id.request_new_job, "field 'requestNewJob'", Button.class);
    requestNewJobView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a double tap calls launchNewJob once.
    requestNewJobView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.launchNewJob();
      }
    });
    target.noDataContainer = Utils.findRequiredView(source, R.id.no_data_container, "field 'noDataContainer'");
    target.noDataImage = Utils.findRequiredViewAsType(source, R.id.no_data_image, "field 'noDataImage'", ImageView.class);
    target.noDataMessage = Utils.findRequiredViewAsType(source, R.id.no_data_message, "field 'noDataMessage'", TextView.class);
    target.showReports = Utils.findRequiredViewAsType(source, R.id.show_reports_btn, "field 'showReports'", Button.class);
  }

  @Override
  public void unbind() {
    CustomerJobsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.loadingContainer = null;
    target.dataFetchIndicator = null;
    target.jobsLoadingContainer = null;
    target.requestNewJob = null;
    target.noDataContainer = null;
    target.noDataImage = null;
    target.noDataMessage = null;
    target.showReports = null;

    // Removing the listener stops later taps from calling into the unbound fragment.
    requestNewJobView.setOnClickListener(null);
    requestNewJobView = null;
  }
}
