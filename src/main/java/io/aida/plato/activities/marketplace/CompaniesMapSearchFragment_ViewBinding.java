/*
 * Connects the map fragment's annotated view fields to views in its layout and releases them
 * again, acting as its ButterKnife Unbinder.
 */
package io.aida.plato.activities.marketplace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompaniesMapSearchFragment_ViewBinding implements Unbinder {
  private CompaniesMapSearchFragment target;

  /**
   * Every lookup is required: an id missing from the source view fails here with the quoted field
   * name in the message, and the typed lookups also cast to the field's class.
   */
  public CompaniesMapSearchFragment_ViewBinding(CompaniesMapSearchFragment target, View source) {
    this.target = target;

    target.mapContainer = butterknife.internal.Utils.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.companyItemContainer = butterknife.internal.Utils.findRequiredView(source, R.id.company_item_container, "field 'companyItemContainer'");
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.logo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logo'", ImageView.class);
    target.card = butterknife.internal.Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.categoriesList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.categories_list, "field 'categoriesList'", FlexboxLayout.class);
    target.ratingText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rating_text, "field 'ratingText'", TextView.class);
  }

  @Override
  public void unbind() {
    CompaniesMapSearchFragment target = this.target;
    // A second unbind throws, because the first one cleared target; after unbind, every bound view
    // field of the fragment is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapContainer = null;
    target.companyItemContainer = null;
    target.name = null;
    target.logo = null;
    target.card = null;
    target.categoriesList = null;
    target.ratingText = null;
  }
}
