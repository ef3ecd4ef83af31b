package io.aida.plato.activities.marketplace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

/**
 * Binds the map fragment's views by resource id; each lookup names its field so a missing view is
 * reported with that field's name.
 */
public class CompaniesMapSearchFragment_ViewBinding implements Unbinder {
  private CompaniesMapSearchFragment target;

  public CompaniesMapSearchFragment_ViewBinding(CompaniesMapSearchFragment target, View source) {
    this.target = target;

    // The map container view and the map fragment share the map_container id.
    target.mapContainer = butterknife.a.b_2.a(source, R.id.map_container, "field 'mapContainer'");
    target.companyItemContainer = butterknife.a.b_2.a(source, R.id.company_item_container, "field 'companyItemContainer'");
    target.name = butterknife.a.b_2.a(source, R.id.name, "field 'name'", TextView.class);
    // The logo field is bound to the logo_image id, not an id named logo.
    target.logo = butterknife.a.b_2.a(source, R.id.logo_image, "field 'logo'", ImageView.class);
    target.card = butterknife.a.b_2.a(source, R.id.card, "field 'card'");
    target.categoriesList = butterknife.a.b_2.a(source, R.id.categories_list, "field 'categoriesList'", FlexboxLayout.class);
    target.ratingText = butterknife.a.b_2.a(source, R.id.rating_text, "field 'ratingText'", TextView.class);
  }
}
