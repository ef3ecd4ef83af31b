/*
 * Binds the view fields of CompanyFragment to the views of its inflated layout, and later releases
 * them. The constructor looks up each field by its layout id under the given root view and writes
 * the result straight into the fragment's fields, so the fragment can use them only after this
 * object has been built. unbind clears them, and it may be called only once. ButterKnife finds
 * classes by this _ViewBinding naming when a fragment is bound, and the returned Unbinder is the
 * handle for clearing.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompanyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private CompanyFragment target;

  /**
   * source is the root view to search. Every lookup here is required: findRequiredView and
   * findRequiredViewAsType throw if no view with that id exists, and the AsType form also fails
   * when the view found is not of the given class. A layout change that drops or retypes one of
   * these ids therefore breaks binding here, not later. The string argument names the field in
   * that error.
   */
  public CompanyFragment_ViewBinding(CompanyFragment target, View source) {
    this.target = target;

    // R.id.title and the imported id.xxx forms refer to the same generated id class, so the mixed
    // spelling makes no difference to the lookup.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ratingText = Utils.findRequiredViewAsType(source, id.rating_text, "field 'ratingText'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, id.cover_image, "field 'cover'", CoverImageView.class);
    target.logo = Utils.findRequiredViewAsType(source, id.logo_image, "field 'logo'", ImageView.class);
    // Cards, separators and containers use findRequiredView, which returns a plain View without a
    // cast. The layout may change the element type behind these ids without breaking binding.
    target.emailCard = Utils.findRequiredView(source, id.email_card, "field 'emailCard'");
    target.email = Utils.findRequiredViewAsType(source, id.email, "field 'email'", TextView.class);
    target.webCard = Utils.findRequiredView(source, id.web_card, "field 'webCard'");
    target.web = Utils.findRequiredViewAsType(source, id.web, "field 'web'", TextView.class);
    target.phoneCard = Utils.findRequiredView(source, id.phone_card, "field 'phoneCard'");
    target.phone = Utils.findRequiredViewAsType(source, id.phone, "field 'phone'", TextView.class);
    target.aboutCard = Utils.findRequiredView(source, id.about_card, "field 'aboutCard'");
    target.aboutLabel = Utils.findRequiredViewAsType(source, id.about_label, "field 'aboutLabel'", TextView.class);
    target.productsCard = Utils.findRequiredView(source, id.products_card, "field 'productsCard'");
    target.documentsCard = Utils.findRequiredView(source, id.documents_card, "field 'documentsCard'");
    target.about = Utils.findRequiredViewAsType(source, id.about, "field 'about'", TextView.class);
    target.card = Utils.findRequiredView(source, id.card, "field 'card'");
    target.phoneImage = Utils.findRequiredViewAsType(source, id.phone_icon, "field 'phoneImage'", ImageView.class);
    target.emailImage = Utils.findRequiredViewAsType(source, id.email_icon, "field 'emailImage'", ImageView.class);
    target.webImage = Utils.findRequiredViewAsType(source, id.web_icon, "field 'webImage'", ImageView.class);
    // This is the first of four RecyclerViews bound under separate ids, with productsList,
    // documentsList and categoriesList below. Each must exist in the layout.
    target.list = Utils.findRequiredViewAsType(source, id.list, "field 'list'", RecyclerView.class);
    target.separatorWeb = Utils.findRequiredView(source, id.card_separator_web, "field 'separatorWeb'");
    target.separatorEmail = Utils.findRequiredView(source, id.card_separator_email, "field 'separatorEmail'");
    target.separatorPhone = Utils.findRequiredView(source, id.card_separator_phone, "field 'separatorPhone'");
    target.separatorAbout = Utils.findRequiredView(source, id.card_separator_about, "field 'separatorAbout'");
    target.separatorProducts = Utils.findRequiredView(source, id.card_separator_products, "field 'separatorProducts'");
    target.emailLabel = Utils.findRequiredViewAsType(source, id.email_label, "field 'emailLabel'", TextView.class);
    target.webLabel = Utils.findRequiredViewAsType(source, id.web_label, "field 'webLabel'", TextView.class);
    target.documentsLabel = Utils.findRequiredViewAsType(source, id.documents_label, "field 'documentsLabel'", TextView.class);
    target.productsLabel = Utils.findRequiredViewAsType(source, id.products_label, "field 'productsLabel'", TextView.class);
    target.phoneLabel = Utils.findRequiredViewAsType(source, id.phone_label, "field 'phoneLabel'", TextView.class);
    target.productsList = Utils.findRequiredViewAsType(source, id.products_list, "field 'productsList'", RecyclerView.class);
    target.documentsList = Utils.findRequiredViewAsType(source, id.documents_list, "field 'documentsList'", RecyclerView.class);
    target.categoriesList = Utils.findRequiredViewAsType(source, id.categories_list, "field 'categoriesList'", RecyclerView.class);
    target.favourite = Utils.findRequiredViewAsType(source, id.favourite, "field 'favourite'", ImageView.class);
    // sendMessage is looked up under the id send, and the view there must be a Button or a
    // subclass of it.
    target.sendMessage = Utils.findRequiredViewAsType(source, id.send, "field 'sendMessage'", Button.class);
    target.locationCard = Utils.findRequiredView(source, id.location_card, "field 'locationCard'");
    // The field name address differs from its id selected_location_address. The description string
    // uses the field name, so a lookup error names the Java field and not the id.
    target.address = Utils.findRequiredViewAsType(source, id.selected_location_address, "field 'address'", TextView.class);
    target.locationContainer = Utils.findRequiredView(source, id.select_location_container, "field 'locationContainer'");
    target.selectLocationLabel = Utils.findRequiredViewAsType(source, id.select_location_label, "field 'selectLocationLabel'", TextView.class);
    target.mapContainer = Utils.findRequiredView(source, id.map_container, "field 'mapContainer'");
    target.categoriesCard = Utils.findRequiredView(source, id.categories_card, "field 'categoriesCard'");
    target.categoriesContainer = Utils.findRequiredView(source, id.categories_container, "field 'categoriesContainer'");
    target.categoryLabel = Utils.findRequiredViewAsType(source, id.categories_label, "field 'categoryLabel'", TextView.class);
    target.ratingDetailCard = Utils.findRequiredView(source, id.rating_detail_card, "field 'ratingDetailCard'");
    target.showRatings = Utils.findRequiredView(source, id.show_ratings, "field 'showRatings'");
    target.seeReviews = Utils.findRequiredViewAsType(source, id.see_reviews, "field 'seeReviews'", TextView.class);
    target.ratingDetailText = Utils.findRequiredViewAsType(source, id.rating_detail_text, "field 'ratingDetailText'", TextView.class);
    target.ratingDetailDescription = Utils.findRequiredViewAsType(source, id.rating_detail_description, "field 'ratingDetailDescription'", TextView.class);
    target.ratingDetailCallout = Utils.findRequiredViewAsType(source, id.rating_detail_callout, "field 'ratingDetailCallout'", TextView.class);
    target.ratingDetailSubCallout = Utils.findRequiredViewAsType(source, id.rating_detail_sub_callout, "field 'ratingDetailSubCallout'", TextView.class);
    target.addRating = Utils.findRequiredViewAsType(source, id.add_rating, "field 'addRating'", Button.class);
    target.separatorRatingDetail = Utils.findRequiredView(source, id.card_separator_rating_detail, "field 'separatorRatingDetail'");
    target.separatorRatingDetailInside = Utils.findRequiredView(source, id.card_separator_rating_detail_inside, "field 'separatorRatingDetailInside'");
  }

  /**
   * Copies the target into a local and nulls the stored reference before clearing any field. A
   * second call then finds null and throws IllegalStateException instead of running twice. Every
   * field set by the constructor is reset to null, so the fragment no longer holds the old view
   * tree.
   */
  @Override
  public void unbind() {
    CompanyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The order of clearing has no effect, but every field bound in the constructor must also be
    // listed here. Otherwise the fragment keeps a reference to that view after unbinding.
    target.title = null;
    target.ratingText = null;
    target.cover = null;
    target.logo = null;
    target.emailCard = null;
    target.email = null;
    target.webCard = null;
    target.web = null;
    target.phoneCard = null;
    target.phone = null;
    target.aboutCard = null;
    target.aboutLabel = null;
    target.productsCard = null;
    target.documentsCard = null;
    target.about = null;
    target.card = null;
    target.phoneImage = null;
    target.emailImage = null;
    target.webImage = null;
    target.list = null;
    target.separatorWeb = null;
    target.separatorEmail = null;
    target.separatorPhone = null;
    target.separatorAbout = null;
    target.separatorProducts = null;
    target.emailLabel = null;
    target.webLabel = null;
    target.documentsLabel = null;
    target.productsLabel = null;
    target.phoneLabel = null;
    target.productsList = null;
    target.documentsList = null;
    target.categoriesList = null;
    target.favourite = null;
    target.sendMessage = null;
    target.locationCard = null;
    target.address = null;
    target.locationContainer = null;
    target.selectLocationLabel = null;
    target.mapContainer = null;
    target.categoriesCard = null;
    target.categoriesContainer = null;
    target.categoryLabel = null;
    target.ratingDetailCard = null;
    target.showRatings = null;
    target.seeReviews = null;
    target.ratingDetailText = null;
    target.ratingDetailDescription = null;
    target.ratingDetailCallout = null;
    target.ratingDetailSubCallout = null;
    target.addRating = null;
    target.separatorRatingDetail = null;
    target.separatorRatingDetailInside = null;
  }
}
