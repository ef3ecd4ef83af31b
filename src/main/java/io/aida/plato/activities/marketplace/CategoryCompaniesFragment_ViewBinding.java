/*
 * Looks up the four views CategoryCompaniesFragment uses from the given root and writes them into
 * its package-visible fields. unbind clears them again. The constructor must run before the
 * fragment touches those fields.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CategoryCompaniesFragment_ViewBinding implements Unbinder {
  private CategoryCompaniesFragment target;

  public CategoryCompaniesFragment_ViewBinding(CategoryCompaniesFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequired calls throw if the id is missing from the layout, so a layout
    // without any of these views fails here.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.selectedLocationContainer = Utils.findRequiredView(source, R.id.selected_location_container, "field 'selectedLocationContainer'");
    target.locationText = Utils.findRequiredViewAsType(source, R.id.selected_location, "field 'locationText'", TextView.class);
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.selected_location_icon, "field 'locationIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CategoryCompaniesFragment target = this.target;
    // unbind works once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's hold on the view hierarchy.
    target.list = null;
    target.selectedLocationContainer = null;
    target.locationText = null;
    target.locationIcon = null;
  }
}
