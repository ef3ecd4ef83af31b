/*
 * Shows one exhibitor's profile: a header card with name, logo, hall, stall and categories, then
 * optional contact, phone, email, web, address and about cards, and horizontal lists of products
 * and documents. The exhibitor arrives as a JSON string argument parsed in onCreate. loadSettings
 * looks up every view, setupViews attaches the phone, email and web tap actions, loadContent fills
 * the cards and hides empty ones, and refresh applies theme colours and translated labels. Each
 * tappable card reads the same Exhibitor getter for both its text and its action, so the two must
 * change together.
 */
package io.aida.plato.activities.exhibitors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Album;
import io.aida.plato.model.DocumentList;
import io.aida.plato.model.Exhibitor;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class ExhibitorFragment extends StarterFragment {

    public ImageView logo;
    private TextView titleView;
    private TextView hallView;
    private TextView stallView;
    private TextView contactPersonView;
    private TextView addressView;
    private TextView categoriesView;
    private TextView aboutView;
    private TextView phoneView;
    private TextView webView;
    private Exhibitor exhibitor;
    private String featureId;
    private RecyclerView productsList;
    private RecyclerView documentsList;
    private TextView emailView;
    private StringResolver translator;
    private View card;
    private View contactPersonCard;
    private View phoneCard;
    private View aboutCard;
    private View emailCard;
    private View webCard;
    private View addressCard;
    private View productsCard;
    private View documentsCard;
    private TextView webLabel;
    private TextView aboutLabel;
    private TextView documentsLabel;
    private TextView phoneLabel;
    private TextView emailLabel;
    private TextView addressLabel;
    private TextView contactPersonLabel;
    private TextView productsLabel;
    private ImageView contactPersonIcon;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private ImageView webIcon;
    private View contactPersonSeparator;
    private View webSeparator;
    private View addressSeparator;
    private View emailSeparator;
    private View phoneSeparator;
    private View aboutSeparator;
    private View productsSeparator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The "exhibitor" argument must be JSON text that JsonUtils parses. ExhibitorModalActivity
        // supplies it from Exhibitor.toString().
        exhibitor = new Exhibitor(JsonUtils.parse(args.getString("exhibitor")));
        featureId = args.getString("feature_id");
        // level comes from the base class; translator resolves the label keys used in refresh.
        translator = new StringResolver(getActivity(), level);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        card = getView().findViewById(R.id.card);
        titleView = (TextView) getView().findViewById(R.id.title);
        hallView = (TextView) getView().findViewById(R.id.hall);
        stallView = (TextView) getView().findViewById(R.id.stall);
        categoriesView = (TextView) getView().findViewById(R.id.categories);
        logo = (ImageView) getView().findViewById(R.id.logo_image);

        contactPersonCard = getView().findViewById(R.id.contact_person_card);
        contactPersonView = (TextView) getView().findViewById(R.id.contact_person);
        contactPersonIcon = (ImageView) getView().findViewById(R.id.contact_person_icon);
        contactPersonLabel = (TextView) getView().findViewById(R.id.contact_person_label);


        phoneCard = getView().findViewById(R.id.phone_card);
        phoneView = (TextView) getView().findViewById(R.id.phone);
        phoneIcon = (ImageView) getView().findViewById(R.id.phone_icon);
        phoneLabel = (TextView) getView().findViewById(R.id.phone_label);

        emailView = (TextView) getView().findViewById(R.id.email);
        emailCard = getView().findViewById(R.id.email_card);
        emailIcon = (ImageView) getView().findViewById(R.id.email_icon);
        emailLabel = (TextView) getView().findViewById(R.id.email_label);

        addressView = (TextView) getView().findViewById(R.id.address);
        addressCard = getView().findViewById(R.id.address_card);
        addressLabel = (TextView) getView().findViewById(R.id.address_label);

        aboutLabel = (TextView) getView().findViewById(R.id.about_label);
        aboutView = (TextView) getView().findViewById(R.id.about);
        aboutCard = getView().findViewById(R.id.about_card);

        webView = (TextView) getView().findViewById(R.id.web);
        webCard = getView().findViewById(R.id.web_card);
        webIcon = (ImageView) getView().findViewById(R.id.web_icon);
        webLabel = (TextView) getView().findViewById(R.id.web_label);

        productsCard = getView().findViewById(R.id.products_card);
        productsList = (RecyclerView) getView().findViewById(R.id.products_list);
        productsLabel = (TextView) getView().findViewById(R.id.products_label);

        documentsCard = getView().findViewById(R.id.documents_card);
        documentsList = (RecyclerView) getView().findViewById(R.id.documents_list);
        documentsLabel = (TextView) getView().findViewById(R.id.documents_label);

        contactPersonSeparator = getView().findViewById(R.id.card_separator_contact_person);
        webSeparator = getView().findViewById(R.id.card_separator_web);
        addressSeparator = getView().findViewById(R.id.card_separator_address);
        emailSeparator = getView().findViewById(R.id.card_separator_email);
        phoneSeparator = getView().findViewById(R.id.card_separator_phone);
        aboutSeparator = getView().findViewById(R.id.card_separator_about);
        productsSeparator = getView().findViewById(R.id.card_separator_products);
    }

    @Override
    public void setupViews() {


        // The phone card dials the value of getCompanyDescription, the same value populateViews
        // writes into phoneView. ACTION_DIAL only fills in the dialer, so no call is placed
        // without the user. A null or empty value returns early, and any exception from
        // startActivity is logged instead of crashing the screen.
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (exhibitor.getCompanyDescription() == null || exhibitor.getCompanyDescription().isEmpty()){
                        return;
                    }
                    Intent call_intent = new Intent(Intent.ACTION_DIAL);
                    call_intent.setData(Uri.parse("tel:" + exhibitor.getCompanyDescription()));
                    startActivity(call_intent);

                } catch (Exception e) {
                    Log.e("ExhibitorFragment", "Call Swahaa!", e);
                }
            }
        });

        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (exhibitor.getCompanyAddress() == null || exhibitor.getCompanyAddress().isEmpty()){
                        return;
                    }
                    // EXTRA_EMAIL takes an array of recipients; this one holds the single value
                    // shown in emailView.
                    String[] senderMail = {exhibitor.getCompanyAddress()};

                    Intent intent = new Intent(Intent.ACTION_SEND);

                    intent.setType("plain/text");

                    // The value returned by build() is not kept, so the chooser below is made from
                    // this same intent object.
                    new io.aida.plato.util.IntentBuilder(intent)
                            .putExtra(Intent.EXTRA_EMAIL, senderMail).build();

                    // The chooser lists the apps that accept ACTION_SEND with the type set above,
                    // under the title "Send Email".
                    startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (Exception e) {
                    Log.e("ExhibitorFragment", "Email Swahaa!", e);

                }
            }
        });

        webCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = exhibitor.getCompanyEmail() != null &&
                        (exhibitor.getCompanyEmail().startsWith("http://") ||
                                exhibitor.getCompanyEmail().startsWith("https://")) ?
                        exhibitor.getCompanyEmail() : ("http://" + exhibitor.getCompanyEmail());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    private void populateViews() {
        // The title shows getContactName, the same text the modal activity uses as its title.
        titleView.setText(exhibitor.getContactName());


        if (StringUtils.isNotBlank(exhibitor.getCompanyPhone())) {
            // Picasso fetches the logo asynchronously from the URL held by getCompanyPhone.
            // Without one, the launcher icon is shown.
            Picasso.with(getActivity())
                    .load(exhibitor.getCompanyPhone())
                    .into(new ImageViewTarget(getActivity(), logo, true));

        } else {
            logo.setImageResource(R.mipmap.ic_launcher);
        }

        // Each optional card below is hidden with GONE when its value is blank and gets the text
        // otherwise. These cards are never set back to VISIBLE here, so a card hidden once stays
        // hidden on this view.
        if (StringUtils.isBlank(exhibitor.getContact())) {
            contactPersonCard.setVisibility(View.GONE);
        } else {
            contactPersonView.setText(exhibitor.getContact());
        }

        if (StringUtils.isBlank(exhibitor.getCompanyName())) {
            addressCard.setVisibility(View.GONE);
        } else {
            addressView.setText(exhibitor.getCompanyName());
        }

        if (StringUtils.isBlank(exhibitor.getCompanyAddress())) {
            emailCard.setVisibility(View.GONE);
        } else {
            emailView.setText(exhibitor.getCompanyAddress());
        }

        if (StringUtils.isBlank(exhibitor.getCompanyDescription())) {
            phoneCard.setVisibility(View.GONE);
        } else {
            phoneView.setText(exhibitor.getCompanyDescription());
        }

        if (StringUtils.isBlank(exhibitor.getCompanyWebsite())) {
            aboutCard.setVisibility(View.GONE);
        } else {
            aboutView.setText(exhibitor.getCompanyWebsite());
        }

        if (StringUtils.isBlank(exhibitor.getCompanyEmail())) {
            webCard.setVisibility(View.GONE);
        } else {
            webView.setText(exhibitor.getCompanyEmail());
        }

        // Stall and hall use INVISIBLE instead of GONE, so the header keeps its layout when either
        // is blank. Both are set VISIBLE again when a value exists.
        if (StringUtils.isBlank(exhibitor.getStall())) {
            stallView.setVisibility(View.INVISIBLE);
        } else {
            stallView.setText(exhibitor.getStall());
            stallView.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isBlank(exhibitor.getHall())) {
            hallView.setVisibility(View.INVISIBLE);
        } else {
            hallView.setText(exhibitor.getHall());
            hallView.setVisibility(View.VISIBLE);
        }

        String categories = exhibitor.getCategoryNames();

        if (StringUtils.isBlank(categories)) {
            categoriesView.setVisibility(View.GONE);
        } else {
            categoriesView.setVisibility(View.VISIBLE);
            categoriesView.setText(categories);
        }

        // Products come from the Album returned by getCompanyLogo. An empty gallery hides the
        // card; otherwise a horizontal list is built for it.
        if (exhibitor.getCompanyLogo().getGalleryItems().size() == 0) {
            productsCard.setVisibility(View.GONE);
        } else {
            productsCard.setVisibility(View.VISIBLE);
            setupProducts(exhibitor.getCompanyLogo());
        }

        // Documents come from the DocumentList returned by getEvents and are shown through
        // DocumentAdapter.
        if (exhibitor.getEvents().size() == 0) {
            documentsCard.setVisibility(View.GONE);
        } else {
            documentsCard.setVisibility(View.VISIBLE);
            setupDocuments(exhibitor.getEvents());
        }
    }

    @Override
    public void refresh() {

        // The header card styles its four text views together, and the root view gets the theme
        // background.
        theme.applyCardStyle(card, Arrays.asList(titleView, hallView, stallView, categoriesView));
        theme.applyBackground(getView());
        theme.applyCardStyle(emailCard, Arrays.asList(emailView));
        theme.applyCardStyle(phoneCard, Arrays.asList(phoneView));
        theme.applyCardStyle(aboutCard, Arrays.asList(aboutLabel, aboutView));
        theme.applyCardStyle(webCard, Arrays.asList(webView));
        theme.applyCardStyle(addressCard, Arrays.asList(addressView, addressLabel));
        theme.applyCardStyle(contactPersonCard, Arrays.asList(contactPersonView));
        theme.applyCardStyle(productsCard, Arrays.asList(productsLabel));
        theme.applyCardStyle(documentsCard, Arrays.asList(documentsLabel));

        // Each icon is drawn from its black drawable, tinted to the current accent colour.
        contactPersonIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.person_black_filled, theme.getAccentColor()));
        phoneIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getAccentColor()));
        emailIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getAccentColor()));
        webIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.open_web_black_filled, theme.getAccentColor()));

        contactPersonSeparator.setBackgroundColor(theme.getSeparatorColor());
        addressSeparator.setBackgroundColor(theme.getSeparatorColor());
        webSeparator.setBackgroundColor(theme.getSeparatorColor());
        phoneSeparator.setBackgroundColor(theme.getSeparatorColor());
        aboutSeparator.setBackgroundColor(theme.getSeparatorColor());
        emailSeparator.setBackgroundColor(theme.getSeparatorColor());
        productsSeparator.setBackgroundColor(theme.getSeparatorColor());


        emailLabel.setTextColor(theme.getAccentColor());
        webLabel.setTextColor(theme.getAccentColor());
        phoneLabel.setTextColor(theme.getAccentColor());
        contactPersonLabel.setTextColor(theme.getAccentColor());

        // Labels are set from translation keys here, not taken from the layout, and are read again
        // on every refresh.
        productsLabel.setText(translator.getString("exhibitor.labels.products"));
        documentsLabel.setText(translator.getString("exhibitor.labels.brochures"));
        aboutLabel.setText(translator.getString("global.labels.about"));
        addressLabel.setText(translator.getString("global.labels.address"));
        emailLabel.setText(translator.getString("global.labels.email"));
        phoneLabel.setText(translator.getString("global.labels.phone"));
        webLabel.setText(translator.getString("global.labels.web"));
        contactPersonLabel.setText(translator.getString("exhibitor.labels.contact_person"));

    }

    private void setupProducts(Album galleryItems) {
        // reverseLayout is false, so the items run left to right in list order.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ProductThumbnailAdapter adapter = new ProductThumbnailAdapter(getActivity(), galleryItems, level);
        this.productsList.setLayoutManager(layoutManager);
        // The adapter is passed through createAdapter before it is set, as is done for the
        // documents list below.
        this.productsList.setAdapter(createAdapter(adapter));

    }


    private void setupDocuments(DocumentList brochures) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        DocumentAdapter adapter = new DocumentAdapter(getActivity(), brochures, level);
        this.documentsList.setLayoutManager(layoutManager);
        this.documentsList.setAdapter(createAdapter(adapter));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exhibitor;
    }

    @Override
    protected void loadContent() {
        // populateViews uses the views found in loadSettings, so loadSettings must have run before
        // content is loaded.
        populateViews();
        animateIn();
    }
}
