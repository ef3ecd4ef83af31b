/*
 * Binds the four views MarketplaceHomeFragment uses from its inflated layout and clears them again
 * on unbind.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class MarketplaceHomeFragment_ViewBinding implements Unbinder {
  private MarketplaceHomeFragment target;

  public MarketplaceHomeFragment_ViewBinding(MarketplaceHomeFragment target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is missing or the view is not
    // of the given class, and the quoted field name goes into that error.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CoverImageView.class);
    target.topCategoriesLabel = Utils.findRequiredViewAsType(source, R.id.top_categories_label, "field 'topCategoriesLabel'", TextView.class);
    target.viewAllCategoriesLabel = Utils.findRequiredViewAsType(source, R.id.view_all_categories, "field 'viewAllCategoriesLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    MarketplaceHomeFragment target = this.target;
    // A second unbind fails fast. Target is cleared before the fields are nulled, so this binding
    // cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.cover = null;
    target.topCategoriesLabel = null;
    target.viewAllCategoriesLabel = null;
  }
}
