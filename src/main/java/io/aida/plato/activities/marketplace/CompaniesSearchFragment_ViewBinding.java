/*
 * Connects the list search fragment's annotated view fields to views in its layout and releases
 * them again, acting as its ButterKnife Unbinder.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompaniesSearchFragment_ViewBinding implements Unbinder {
  private CompaniesSearchFragment target;

  /**
   * Every lookup is required: an id missing from the source view fails here with the quoted field
   * name in the message. The typed lookups also cast, so the map button must be the project's
   * FloatingActionButton and the list a RecyclerView.
   */
  public CompaniesSearchFragment_ViewBinding(CompaniesSearchFragment target, View source) {
    this.target = target;

    target.selectedLocationContainer = butterknife.internal.Utils.findRequiredView(source, R.id.selected_location_container, "field 'selectedLocationContainer'");
    target.locationText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.selected_location, "field 'locationText'", TextView.class);
    target.locationIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.selected_location_icon, "field 'locationIcon'", ImageView.class);
    target.selectedCategoryContainer = butterknife.internal.Utils.findRequiredView(source, R.id.selected_category_container, "field 'selectedCategoryContainer'");
    target.categoryText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.selected_category, "field 'categoryText'", TextView.class);
    target.categoryIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.selected_category_icon, "field 'categoryIcon'", ImageView.class);
    target.mapBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.map_btn, "field 'mapBtn'", FloatingActionButton.class);
    target.list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CompaniesSearchFragment target = this.target;
    // A second unbind throws, because the first one cleared target; after unbind, every bound view
    // field of the fragment is null, and using one, as refresh does, would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedLocationContainer = null;
    target.locationText = null;
    target.locationIcon = null;
    target.selectedCategoryContainer = null;
    target.categoryText = null;
    target.categoryIcon = null;
    target.mapBtn = null;
    target.list = null;
  }
}
