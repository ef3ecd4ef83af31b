/*
 * Wires an EditCompanyFragment's fields to the views in its inflated layout, looking up each one
 * by id in source. It also attaches a click handler on the location card that calls
 * selectLocation. Every lookup uses a required-view helper, so a missing id, or a view of the
 * wrong type, fails in the constructor rather than later. unbind reverses all of this: it nulls
 * each field, detaches the click listener and forgets the target, and a second unbind throws.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.aspectviews.CoverImageView;

public class EditCompanyFragment_ViewBinding implements Unbinder {
    /**
     * target is final so the anonymous click listener below can call selectLocation on it.
     */
    public EditCompanyFragment_ViewBinding(final EditCompanyFragment target, View source) {
        // Kept so that unbind can reach the same fragment and clear its fields.
        this.target = target;

        // The qualified R here is the same class as the imported R, so the lookup matches the
        // other fields.
        target.title = Utils.findRequiredViewAsType(source, io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.title, "field 'title'", EditText.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'cover'", CoverImageView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logo'", ImageView.class);
        // Cards, separators and containers are fetched with findRequiredView and kept as plain
        // View. Only their presence and visibility matter, not a specific widget type.
        target.emailCard = Utils.findRequiredView(source, R.id.email_card, "field 'emailCard'");
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.webCard = Utils.findRequiredView(source, R.id.web_card, "field 'webCard'");
        target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", EditText.class);
        target.phoneCard = Utils.findRequiredView(source, R.id.phone_card, "field 'phoneCard'");
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.aboutCard = Utils.findRequiredView(source, R.id.about_card, "field 'aboutCard'");
        target.aboutLabel = Utils.findRequiredViewAsType(source, R.id.about_label, "field 'aboutLabel'", TextView.class);
        target.productsCard = Utils.findRequiredView(source, R.id.products_card, "field 'productsCard'");
        target.documentsCard = Utils.findRequiredView(source, R.id.documents_card, "field 'documentsCard'");
        target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", EditText.class);
        target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
        target.phoneImage = Utils.findRequiredViewAsType(source, R.id.phone_icon, "field 'phoneImage'", ImageView.class);
        target.emailImage = Utils.findRequiredViewAsType(source, R.id.email_icon, "field 'emailImage'", ImageView.class);
        target.webImage = Utils.findRequiredViewAsType(source, R.id.web_icon, "field 'webImage'", ImageView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.separatorWeb = Utils.findRequiredView(source, R.id.card_separator_web, "field 'separatorWeb'");
        target.separatorLocation = Utils.findRequiredView(source, R.id.card_separator_location, "field 'separatorLocation'");
        target.separatorEmail = Utils.findRequiredView(source, R.id.card_separator_email, "field 'separatorEmail'");
        target.separatorPhone = Utils.findRequiredView(source, R.id.card_separator_phone, "field 'separatorPhone'");
        target.separatorAbout = Utils.findRequiredView(source, R.id.card_separator_about, "field 'separatorAbout'");
        target.separatorProducts = Utils.findRequiredView(source, R.id.card_separator_products, "field 'separatorProducts'");
        target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
        target.webLabel = Utils.findRequiredViewAsType(source, R.id.web_label, "field 'webLabel'", TextView.class);
        target.documentsLabel = Utils.findRequiredViewAsType(source, R.id.documents_label, "field 'documentsLabel'", TextView.class);
        target.productsLabel = Utils.findRequiredViewAsType(source, R.id.products_label, "field 'productsLabel'", TextView.class);
        target.phoneLabel = Utils.findRequiredViewAsType(source, R.id.phone_label, "field 'phoneLabel'", TextView.class);
        // The products and documents lists are separate RecyclerViews from list, each bound to its
        // own id.
        target.productsList = Utils.findRequiredViewAsType(source, R.id.products_list, "field 'productsList'", RecyclerView.class);
        target.documentsList = Utils.findRequiredViewAsType(source, R.id.documents_list, "field 'documentsList'", RecyclerView.class);
        // The categories are held in a FlexboxLayout from the Google flexbox library, not a
        // RecyclerView.
        target.categoriesList = Utils.findRequiredViewAsType(source, R.id.categories_list, "field 'categoriesList'", FlexboxLayout.class);
        // One view is stored both in the fragment's locationCard field and in this binding's
        // locationCardView. That lets unbind detach the listener after the fragment's field has
        // been cleared.
        locationCardView = target.locationCard = Utils.findRequiredView(source, R.id.location_card, "field 'locationCard' and method 'selectLocation'");
        // ButterKnife's debouncing listener drops clicks that arrive before it re-enables itself
        // on the next main-thread pass, so a quick double tap calls selectLocation only once.
        locationCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectLocation();
            }
        });
        // The chosen address is shown in an EditText, next to a progress bar and containers for
        // the location-picking state.
        target.address = Utils.findRequiredViewAsType(source, R.id.selected_location_address, "field 'address'", EditText.class);
        target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.location_progress_wheel, "field 'loadingIndicator'", ProgressBar.class);
        target.locationContainer = Utils.findRequiredView(source, R.id.select_location_container, "field 'locationContainer'");
        target.selectLocationLabel = Utils.findRequiredViewAsType(source, R.id.select_location_label, "field 'selectLocationLabel'", TextView.class);
        target.mapContainer = Utils.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
        target.categoriesCard = Utils.findRequiredView(source, R.id.categories_card, "field 'categoriesCard'");
        target.categoriesContainer = Utils.findRequiredView(source, R.id.categories_container, "field 'categoriesContainer'");
        target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.categories_label, "field 'categoryLabel'", TextView.class);
        // newProduct and newDocument are ImageViews used as add buttons, bound by id like the
        // other fields.
        target.newProduct = Utils.findRequiredViewAsType(source, R.id.new_product, "field 'newProduct'", ImageView.class);
        target.newDocument = Utils.findRequiredViewAsType(source, R.id.new_document, "field 'newDocument'", ImageView.class);
        // The save field is bound to the view with id send, not to an id named save.
        target.save = Utils.findRequiredViewAsType(source, R.id.send, "field 'save'", Button.class);
    }

    @Override
    public void unbind() {
        EditCompanyFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the fragment stop holding views from a destroyed layout. Any
        // use of these fields afterwards sees null.
        target.title = null;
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
        target.separatorLocation = null;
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
        target.locationCard = null;
        target.address = null;
        target.loadingIndicator = null;
        target.locationContainer = null;
        target.selectLocationLabel = null;
        target.mapContainer = null;
        target.categoriesCard = null;
        target.categoriesContainer = null;
        target.categoryLabel = null;
        target.newProduct = null;
        target.newDocument = null;
        target.save = null;

        // The listener is removed from the card itself, so the view no longer calls back into the
        // fragment after unbinding.
        locationCardView.setOnClickListener(null);
        locationCardView = null;
    }

    /**
     * Null after unbind; the constructor sets it.
     */
    private EditCompanyFragment target;

    /**
     * The binding's own reference to the location card, used only to remove its click listener in
     * unbind.
     */
    private View locationCardView;
}
