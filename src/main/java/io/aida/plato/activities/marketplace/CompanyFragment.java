/*
 * Shows one company's profile and lets the user act on it. The company arrives as a JSON string in
 * the fragment arguments, is fetched again by id through CompanyRepository, and bindCompanyDetails
 * then fills the cards and hides any that have no data. The click listeners read the shared
 * company field when they are clicked, so they use whichever copy is current: the one from the
 * arguments before the fetch returns, and the fetched one after. The favourite toggle uses the two
 * tinted bookmark bitmaps built in loadSettings. Phone, email and web open outside apps;
 * messaging, rating and review screens open as modal activities carrying the level and company
 * JSON.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.exhibitors.DocumentAdapter;
import io.aida.plato.activities.exhibitors.ProductThumbnailAdapter;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.model.Album;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyUser;
import io.aida.plato.model.DocumentList;
import io.aida.plato.model.GroupList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.repository2.FavouriteCompaniesRepository;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Screen lifecycle hooks come from StarterFragment: onCreate parses the arguments, loadSettings
 * binds views, setupViews wires listeners, refresh applies the theme, and loadContent starts the
 * network fetch.
 */
public class CompanyFragment extends StarterFragment {


    @BindView(R.id.email_card)
    View emailCard;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.phone_card)
    View phoneCard;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.about_card)
    View aboutCard;
    @BindView(R.id.about)
    TextView about;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.logo_image)
    ImageView logo;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cover_image)
    CoverImageView cover;
    @BindView(R.id.web)
    TextView web;
    @BindView(R.id.web_card)
    View webCard;

    @BindView(R.id.email_label)
    TextView emailLabel;
    @BindView(R.id.web_label)
    TextView webLabel;
    @BindView(R.id.phone_label)
    TextView phoneLabel;

    @BindView(R.id.phone_icon)
    ImageView phoneImage;
    @BindView(R.id.email_icon)
    ImageView emailImage;
    @BindView(R.id.web_icon)
    ImageView webImage;
    @BindView(R.id.card)
    View card;
    @BindView(R.id.products_card)
    View productsCard;
    @BindView(R.id.products_list)
    RecyclerView productsList;

    @BindView(R.id.about_label)
    TextView aboutLabel;

    @BindView(R.id.products_label)
    TextView productsLabel;
    @BindView(R.id.documents_card)
    View documentsCard;
    @BindView(R.id.documents_list)
    RecyclerView documentsList;
    @BindView(R.id.documents_label)
    TextView documentsLabel;
    @BindView(R.id.categories_card)
    View categoriesCard;
    @BindView(R.id.categories_list)
    RecyclerView categoriesList;
    @BindView(R.id.select_location_container)
    View locationContainer;
    @BindView(R.id.map_container)
    View mapContainer;

    @BindView(R.id.card_separator_web)
    View separatorWeb;
    @BindView(R.id.card_separator_phone)
    View separatorPhone;
    @BindView(R.id.card_separator_about)
    View separatorAbout;
    @BindView(R.id.card_separator_email)
    View separatorEmail;
    @BindView(R.id.card_separator_products)
    View separatorProducts;
    @BindView(R.id.card_separator_rating_detail)
    View separatorRatingDetail;
    @BindView(R.id.card_separator_rating_detail_inside)
    View separatorRatingDetailInside;
    @BindView(R.id.location_card)
    View locationCard;
    @BindView(R.id.selected_location_address)
    TextView address;
    @BindView(R.id.favourite)
    ImageView favourite;

    /**
     * Child map fragment kept in map_container. showMap asks it for the map asynchronously.
     */
    private SupportMapFragment mapFragment;
    /**
     * Outline and filled bookmark bitmaps, tinted with the theme's primary colour once and reused
     * on every favourite toggle.
     */
    private Bitmap bookmarkIcon;
    private Bitmap bookmarkFilledIcon;

    /**
     * Starts as the company parsed from the arguments. A successful fetch in onReady replaces it,
     * and every listener and binding reads this field.
     */
    private Company company;
    private FavouriteCompaniesRepository favouriteStore;
    private CompanyRepository companyStore;


    @BindView(R.id.categories_container)
    View categoriesContainer;

    @BindView(R.id.categories_label)
    TextView categoryLabel;
    @BindView(R.id.select_location_label)
    TextView selectLocationLabel;
    @BindView(R.id.send)
    Button sendMessage;
    @BindView(R.id.add_rating)
    Button addRating;

    @BindView(R.id.rating_detail_card)
    View ratingDetailCard;
    @BindView(R.id.rating_detail_text)
    TextView ratingDetailText;
    @BindView(R.id.rating_detail_callout)
    TextView ratingDetailCallout;
    @BindView(R.id.rating_text)
    TextView ratingText;
    @BindView(R.id.rating_detail_sub_callout)
    TextView ratingDetailSubCallout;
    @BindView(R.id.rating_detail_description)
    TextView ratingDetailDescription;
    @BindView(R.id.see_reviews)
    TextView seeReviews;
    @BindView(R.id.show_ratings)
    View showRatings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires the arguments to hold a "company" JSON string. Before the fetch returns, only
        // this parsed copy is available, and onReady needs at least its id.
        company = new Company(JsonUtils.parse(bundle.getString("company")));
        favouriteStore = new FavouriteCompaniesRepository(getActivity(), this.level);
        companyStore = new CompanyRepository(getActivity(), this.level);
    }

    @Override
    public void onReady() {
        // Fetches the full record by the id from the arguments. On failure the argument copy stays
        // in place, so the listeners keep working with it, but nothing is bound or animated.
        companyStore.getCompany(company.getId(), new Callback<Company>() {
            @Override
            public void onResult(boolean success, Company company) {
                // The result can come back after the fragment has been detached. Without this
                // check, getActivity and the bound views could be used with no host.
                if (CompanyFragment.this.isAttached()) {
                    if (success) {
                        // Stores the fetched copy before binding, so bindCompanyDetails and later
                        // clicks both see the same data.
                        CompanyFragment.this.company = company;
                        bindCompanyDetails();
                        animateIn();
                    } else {
                        Toaster.show(getActivity(), "Unable to fetch company");
                    }
                }
            }
        });

    }

    @Override
    public void loadSettings() {
        // Binds every @BindView field to the inflated view, so this must run after the view exists
        // and before any field is used.
        ButterKnife.bind(this, getView());
        bookmarkIcon = ImageUtils.getTintedBitmap(getActivity(), R.drawable.bookmark, theme.getPrimaryColor());
        bookmarkFilledIcon = ImageUtils.getTintedBitmap(getActivity(), R.drawable.bookmark_filled, theme.getPrimaryColor());
        FragmentManager fragmentManager = getChildFragmentManager();
        // If the screen is recreated, the child manager may already hold a map fragment. It is
        // reused so a second one is not added to the container.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
        list.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + company.getPhone()));
                getActivity().startActivity(intent);
            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:" + company.getEmail()));
                // The message/rfc822 type asks for apps that handle email. The address is also
                // passed as EXTRA_EMAIL, with empty subject and body.
                emailIntent.setType("message/rfc822");
                new IntentBuilder(emailIntent).put(android.content.Intent.EXTRA_EMAIL, new String[]{company.getEmail()}).put(android.content.Intent.EXTRA_SUBJECT, "").put(android.content.Intent.EXTRA_TEXT, "").build();
                getActivity().startActivity(emailIntent);
            }
        });
        webCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String web = company.getWeb() != null && (company.getWeb().startsWith("http://") || company.getWeb().startsWith("https://")) ? company.getWeb() : "http://" + company.getWeb();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                startActivity(i);

            }
        });

        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the toggle only for a logged-in user; LoginGate decides what happens
                // otherwise.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // The favourite state is looked up by company id in the favourites
                        // repository. A hit means the company is already a favourite, so this
                        // click removes it.
                        CompanyUser companyQuery = (CompanyUser) favouriteStore.findById(company.getId());
                        if (companyQuery != null) {
                            favouriteStore.delete(companyQuery, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String id) {
                                    if (success) {
                                        Toaster.show(getActivity(), "Removed from Favourites");
                                        // The icon changes only after the repository reports
                                        // success, so a failed delete leaves the filled icon
                                        // showing.
                                        favourite.setImageBitmap(bookmarkIcon);
                                    }
                                }
                            });
                        } else {
                            // A new favourite links this company id to the stored attendee
                            // identity of the current user.
                            JSONObject json = new JsonBuilder().put("company_id", company.getId()).put("user_id", PrefsStore.getAttendeeIdentity(getActivity())).build();
                            CompanyUser companyUser = new CompanyUser(json);
                            favouriteStore.submit(companyUser, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String id) {
                                    if (success) {
                                        // As with removal, the filled icon is set only when the
                                        // submit succeeds.
                                        favourite.setImageBitmap(bookmarkFilledIcon);
                                        Toaster.show(getActivity(), "Marked as Favourite");
                                    }
                                }
                            });
                        }
                    }
                });

            }
        });

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Messaging needs a login. The modal gets the level and the whole company
                        // serialized with toString, not just its id.
                        Intent intent = new Intent(getActivity(), CompanyMessagesModalActivity.class);

                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("company", company.toString())
                                .build();
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
        addRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Adding a rating is gated by login the same way and receives the same
                        // level and company extras.
                        Intent intent = new Intent(getActivity(), NewCompanyRatingModalActivity.class);

                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("company", company.toString())
                                .build();
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
        showRatings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the ratings list is not gated by login, unlike adding a rating or
                // sending a message.
                Intent intent = new Intent(getActivity(), CompanyRatingsModalActivity.class);

                new IntentBuilder(intent)
                        .put("level", level)
                        .put("company", company.toString())
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        // Only styles and colours are applied here; no company data is read. This can run before
        // or after the fetch binds content.
        theme.styleRoot(getView());
        theme.styleCard(card, Arrays.asList(title));
        theme.styleCard(emailCard, Arrays.asList(email));
        theme.styleCard(phoneCard, Arrays.asList(phone));
        theme.styleCard(aboutCard, Arrays.asList(aboutLabel, about));
        theme.styleCard(webCard, Arrays.asList(web));
        theme.styleCard(productsCard, Arrays.asList(productsLabel));
        theme.styleCard(documentsCard, Arrays.asList(documentsLabel));
        theme.styleCard(locationCard, Arrays.asList(address));
        theme.styleCardBackground(categoriesCard);
        theme.styleCard(ratingDetailCard, Arrays.asList(ratingDetailText, ratingDetailDescription, ratingDetailCallout, ratingDetailSubCallout, seeReviews));
        theme.styleLabels(Arrays.asList(categoryLabel, selectLocationLabel));

        theme.styleButtons(Arrays.asList(sendMessage, addRating));
        emailLabel.setTextColor(theme.getPrimaryColor());
        webLabel.setTextColor(theme.getPrimaryColor());
        phoneLabel.setTextColor(theme.getPrimaryColor());
        // Contact icons are re-tinted from the drawables each time, so a theme change takes effect
        // on the next refresh.
        phoneImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getPrimaryColor()));
        emailImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getPrimaryColor()));
        webImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.open_web_black_filled, theme.getPrimaryColor()));
        separatorWeb.setBackgroundColor(theme.getSeparatorColor());
        separatorPhone.setBackgroundColor(theme.getSeparatorColor());
        separatorAbout.setBackgroundColor(theme.getSeparatorColor());
        separatorEmail.setBackgroundColor(theme.getSeparatorColor());
        separatorProducts.setBackgroundColor(theme.getSeparatorColor());
        separatorRatingDetail.setBackgroundColor(theme.getSeparatorColor());
        separatorRatingDetailInside.setBackgroundColor(theme.getSeparatorColor());
        seeReviews.setTextColor(theme.getPrimaryColor());
        // The compact rating badge and the detailed rating text both use the accent colour pair,
        // so they match each other.
        ratingText.setBackgroundColor(theme.getAccentColor());
        ratingText.setTextColor(theme.getAccentTextColor());
        ratingDetailText.setBackgroundColor(theme.getAccentColor());
        ratingDetailText.setTextColor(theme.getAccentTextColor());


    }

    private void populateProducts(Album result) {
        // Products scroll sideways in a single row. The thumbnail adapter is passed through
        // createAdapter before it is attached.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ProductThumbnailAdapter adapter = new ProductThumbnailAdapter(getActivity(), result, this.level);
        productsList.setLayoutManager(llm);
        productsList.setAdapter(createAdapter(adapter));
    }

    private void populateDocuments(DocumentList result) {
        // Documents use the same horizontal single-row layout as products.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        DocumentAdapter adapter = new DocumentAdapter(getActivity(), result, this.level);
        documentsList.setLayoutManager(llm);
        documentsList.setAdapter(createAdapter(adapter));
    }

    private void populateCategories(GroupList categories) {

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager();
        // Wrapping is turned on, so category pills flow onto new rows instead of staying on one
        // line.
        flexboxLayoutManager.setFlexWrap(1);
        CategoryPillsAdapter adapter = new CategoryPillsAdapter(getActivity(), categories, this.level,false);
        categoriesList.setLayoutManager(flexboxLayoutManager);
        categoriesList.setAdapter(createAdapter(adapter));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.company;
    }

    @Override
    protected void loadContent() {
        // Every content load goes through onReady, so each load fetches the company again rather
        // than reusing the argument copy.
        onReady();
    }

    /**
     * Fills the views from the company field. For each of about, email, phone and web, the text is
     * set when a value exists and the card is hidden when it is empty. Products, documents and
     * categories are set to visible or gone in both branches.
     */
    private void bindCompanyDetails() {

        title.setText(company.getName());
        ratingText.setText(company.getRatingText());
        ratingDetailText.setText(company.getRatingText());
        ratingDetailDescription.setText(company.getReviewText());

        //cover
        boolean hasCoverImage = company.getCover().getItems().size() > 0;
        if (hasCoverImage) {
            cover.setVisibility(View.VISIBLE);
            cover.setCover(company.getCover());
        } else {
            cover.setVisibility(View.GONE);
        }

        // Picasso loads the logo asynchronously. When the URL is empty, the launcher icon is shown
        // instead so the slot is never blank.
        if (StringUtils.isNotEmpty(company.getLogoUrl())) {
            Picasso.with(getActivity()).load(company.getLogoUrl()).into(logo);
        } else {
            logo.setImageResource(R.mipmap.ic_launcher);
        }
        if (StringUtils.isNotEmpty(company.getAbout())) {
            about.setText(company.getAbout());
        } else {
            aboutCard.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(company.getEmail())) {
            emailCard.setVisibility(View.GONE);
        } else {
            email.setText(company.getEmail());
        }
        if (StringUtils.isEmpty(company.getPhone())) {
            phoneCard.setVisibility(View.GONE);
        } else {
            phone.setText(company.getPhone());
        }
        if (StringUtils.isEmpty(company.getWeb())) {
            webCard.setVisibility(View.GONE);
        } else {
            web.setText(company.getWeb());
        }

        // Section labels come from the localized strings table and do not depend on the company
        // data.
        aboutLabel.setText(strings.get("global.labels.about"));
        emailLabel.setText(strings.get("global.labels.email"));
        phoneLabel.setText(strings.get("global.labels.phone"));
        webLabel.setText(strings.get("global.labels.web"));

        // The starting bookmark state is set only for a logged-in user. Otherwise the favourite
        // view keeps whatever image it already has.
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                CompanyUser companyQuery = (CompanyUser) favouriteStore.findById(company.getId());
                if (companyQuery != null) {
                    favourite.setImageBitmap(bookmarkFilledIcon);
                } else {
                    favourite.setImageBitmap(bookmarkIcon);
                }
            }
        });

        // Products are decided by the gallery's item count. With zero items the whole card is
        // hidden and no adapter is built.
        if (company.getGallery().getGalleryItems().size() == 0) {
            productsCard.setVisibility(View.GONE);
        } else {
            productsCard.setVisibility(View.VISIBLE);
            populateProducts(company.getGallery());
        }
        // Documents follow the same rule: an empty list hides the card and skips
        // populateDocuments.
        if (company.getDocuments().size() == 0) {
            documentsCard.setVisibility(View.GONE);
        } else {
            documentsCard.setVisibility(View.VISIBLE);
            populateDocuments(company.getDocuments());
        }

        // An empty category list hides the card, so populateCategories never builds a layout for
        // zero pills.
        if (company.getCategories().size() == 0) {
            categoriesCard.setVisibility(View.GONE);
        } else {
            categoriesCard.setVisibility(View.VISIBLE);
            populateCategories(company.getCategories());
        }

        // The location card is hidden first and then shown if the company has an address,
        // coordinates, or both. For example, an address with a null latitude shows the card with
        // the address text, and the map container is hidden.
        locationCard.setVisibility(View.GONE);

        if (StringUtils.isNotEmpty(company.getAddress())) {
            locationCard.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
            address.setText(company.getAddress());
        }
        // Both latitude and longitude must be non-null for the map to be shown. If either one is
        // missing, the map container is hidden.
        if (company.getLat() != null && company.getLng() != null) {
            locationCard.setVisibility(View.VISIBLE);
            // the map is shown with a delay so the fragment layout is settled first
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The runnable fires 1000 ms later and may outlive the fragment. The check
                    // keeps showMap from touching views or the map fragment after detach.
                    if (CompanyFragment.this.isAttached()) {
                        showMap(company.getLat(), company.getLng());
                    }
                }
            }, 1000);
        } else {
            mapContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the map container and makes a tap on it open a maps URL with the coordinates as the
     * destination. It then centres the embedded map on that point and adds a marker.
     */
    private void showMap(final Double lat, final Double lng) {
        mapContainer.setVisibility(View.VISIBLE);
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uri = "http://maps.google.com/maps?daddr=" + String.valueOf(lat) + "," + String.valueOf(lng);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });

        // The map is delivered through a callback once it is ready, so the camera and marker setup
        // cannot run directly after showMap returns.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The camera is centred on the point first and then zoomed to level 16. Because
                // both are moveCamera calls, the map jumps there without animating.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
                // The map's own toolbar is turned off, so tapping the marker does not bring up
                // extra map shortcut buttons on top of the container's own click handling.
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)));
            }
        });
    }
}
