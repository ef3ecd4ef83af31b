/*
 * Lets a user create a company or edit an existing one, covering text fields, logo, cover, gallery
 * images, PDF documents, categories and a map location. The company comes from the fragment
 * arguments or starts as an empty record. With an id it is re-fetched and bound into the views;
 * without one the screen is in create mode and the gallery, document and category cards stay
 * hidden. Image picks pass a storage permission check, a system chooser, a cache file and a crop
 * screen, and the logoChanged, coverChanged and imageChanged flags route the crop result. Save
 * sends the trimmed fields, coordinates and picked files to the repository, and each successful
 * repository callback that arrives while attached replaces the held company and rebinds the views.
 */
package io.aida.plato.activities.marketplace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.PermissionToken;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.exhibitors.DocumentAdapter;
import io.aida.plato.activities.exhibitors.ProductThumbnailAdapter;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Album;
import io.aida.plato.model.Company;
import io.aida.plato.model.DocumentList;
import io.aida.plato.model.Group;
import io.aida.plato.model.GroupList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyMessageClient;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * The view fields are injected by the ButterKnife bind in loadSettings, so they are null before
 * that call. The private fields hold the working company and the upload state shared by the
 * picker, crop, place and save flows.
 */
public class EditCompanyFragment extends StarterFragment {

    @BindView(R.id.card)
    View card;
    @BindView(R.id.logo_image)
    ImageView logo;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.about)
    EditText about;
    @BindView(R.id.selected_location_address)
    EditText address;
    @BindView(R.id.web)
    EditText web;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.cover_image)
    CoverImageView cover;
    @BindView(R.id.send)
    Button save;
    @BindView(R.id.categories_list)
    FlexboxLayout categoriesList;
    @BindView(R.id.products_list)
    RecyclerView productsList;
    @BindView(R.id.documents_list)
    RecyclerView documentsList;
    @BindView(R.id.new_product)
    ImageView newProduct;
    @BindView(R.id.new_document)
    ImageView newDocument;
    @BindView(R.id.location_progress_wheel)
    ProgressBar loadingIndicator;
    @BindView(R.id.products_card)
    View productsCard;
    @BindView(R.id.about_card)
    View aboutCard;
    @BindView(R.id.documents_card)
    View documentsCard;
    @BindView(R.id.location_card)
    View locationCard;
    @BindView(R.id.select_location_container)
    View locationContainer;
    @BindView(R.id.email_card)
    View emailCard;
    @BindView(R.id.phone_card)
    View phoneCard;
    @BindView(R.id.web_card)
    View webCard;
    @BindView(R.id.card_separator_email)
    View separatorEmail;
    @BindView(R.id.card_separator_location)
    View separatorLocation;
    @BindView(R.id.card_separator_products)
    View separatorProducts;
    @BindView(R.id.card_separator_web)
    View separatorWeb;
    @BindView(R.id.card_separator_phone)
    View separatorPhone;
    @BindView(R.id.card_separator_about)
    View separatorAbout;
    @BindView(R.id.email_icon)
    ImageView emailImage;
    @BindView(R.id.phone_icon)
    ImageView phoneImage;
    @BindView(R.id.web_icon)
    ImageView webImage;
    @BindView(R.id.about_label)
    TextView aboutLabel;
    @BindView(R.id.email_label)
    TextView emailLabel;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.web_label)
    TextView webLabel;
    @BindView(R.id.phone_label)
    TextView phoneLabel;
    @BindView(R.id.products_label)
    TextView productsLabel;
    @BindView(R.id.documents_label)
    TextView documentsLabel;
    @BindView(R.id.map_container)
    View mapContainer;
    @BindView(R.id.select_location_label)
    TextView selectLocationLabel;
    @BindView(R.id.categories_container)
    View categoriesContainer;
    @BindView(R.id.categories_card)
    View categoriesCard;
    @BindView(R.id.categories_label)
    TextView categoryLabel;
    /**
     * These are the coordinates sent on save. bindCompany seeds them from the company and a
     * place-picker result overwrites them, so a save without a new pick resends the stored
     * location, or nulls if the company has none.
     */
    private Double latitude;
    private Double longitude;

    /**
     * This starts as a company built from an empty JSON object, so its id is blank and the screen
     * opens in create mode unless onCreate replaces it from the arguments. Successful repository
     * callbacks reassign it.
     */
    private Company company = new Company(new JsonBuilder().build());
    /**
     * These hold the cache files written from picked images. They stay null until a pick succeeds,
     * and save passes logoFile and coverFile to the repository as they are.
     */
    private File logoFile;
    private File coverFile;
    private File imageFile;
    private CompanyRepository companyManager;
    private CompanyMessageClient attachmentManager;
    /**
     * These flags tell the shared crop result which picker started it. Each is set only after its
     * crop screen is launched, and all three are cleared on a crop success, a crop error or any
     * cancelled result.
     */
    private boolean logoChanged = false;
    private boolean coverChanged = false;
    private boolean imageChanged = false;
    private LayoutInflater layoutInflater;
    private SupportMapFragment mapFragment;
    private com.google.android.gms.location.places.Place selectedPlace = null;

    /**
     * This holds the category list passed to updateCompany. bindCompany copies it from the
     * company, and createCompany does not receive it.
     */
    private GroupList categories = new GroupList();

    @Override
    protected int getLayoutId() {
        return R.layout.edit_company;
    }

    @Override
    public void onReady() {

    }

    @Override
    protected void loadContent() {
        // A non-blank id means an existing company: a fresh copy is fetched and bound before the
        // entry animation. A blank id binds the local record straight away. The isAttached check
        // drops a reply that arrives after the fragment has left its activity.
        if (StringUtils.isNotBlank(company.getId())) {
            companyManager.getCompany(company.getId(), new Callback<Company>() {
                @Override
                public void onResult(boolean success, Company result) {
                    if (isAttached()) {
                        if (success) {
                            company = result;
                            bindCompany();
                            animateIn();
                        } else {
                            Toaster.show(getActivity(), "Unable to fetch company");
                        }
                    }
                }
            });
        } else {
            bindCompany();
            animateIn();
        }
    }

    /**
     * Copies the held company into the views. It is called again after every successful fetch,
     * create, update or upload. Blank text values leave the matching field's current text in place
     * instead of clearing it.
     */
    private void bindCompany() {
        title.setText(company.getName());
        // The cover view is only made visible here when the album has at least one item. An empty
        // album leaves its visibility unchanged.
        if (company.getCover().getItems().size() > 0) {
            cover.setVisibility(View.VISIBLE);
            cover.setCover(company.getCover());
        }
        if (StringUtils.isNotBlank(company.getLogoUrl())) {
            Picasso.with(getActivity()).load(company.getLogoUrl()).into(logo);
        }
        if (StringUtils.isNotBlank(company.getAbout())) {
            about.setText(company.getAbout());
        }
        if (StringUtils.isNotBlank(company.getEmail())) {
            email.setText(company.getEmail());
        }
        if (StringUtils.isNotBlank(company.getPhone())) {
            phone.setText(company.getPhone());
        }
        if (StringUtils.isNotBlank(company.getWeb())) {
            web.setText(company.getWeb());
        }
        // The section labels come from the shared strings lookup, so they follow the app's text
        // set rather than layout text.
        aboutLabel.setText(strings.get("global.labels.about"));
        emailLabel.setText(strings.get("global.labels.email"));
        phoneLabel.setText(strings.get("global.labels.phone"));
        webLabel.setText(strings.get("global.labels.web"));

        // All three id checks switch on the same condition. A new company shows none of the
        // gallery, document or category cards; once create succeeds and rebinds with the returned
        // company, which has an id, all three appear and their lists are populated.
        if (StringUtils.isBlank(company.getId())) {
            productsCard.setVisibility(View.GONE);
        } else {
            productsCard.setVisibility(View.VISIBLE);
            populateProducts(company.getGallery());
        }
        if (StringUtils.isBlank(company.getId())) {
            documentsCard.setVisibility(View.GONE);
        } else {
            documentsCard.setVisibility(View.VISIBLE);
            populateDocuments(company.getDocuments());
        }
        if (StringUtils.isBlank(company.getId())) {
            categoriesCard.setVisibility(View.GONE);
        } else {
            categoriesCard.setVisibility(View.VISIBLE);
            populateCategories(company.getCategories());
        }
        // The location and category fields are refreshed from the company on every bind, so a
        // server reply replaces any unsaved place pick made before it.
        latitude = company.getLat();
        longitude = company.getLng();
        categories = company.getCategories();
        // The address field is only made visible and filled when the company has an address.
        // Otherwise it keeps whatever visibility and text it had.
        if (StringUtils.isNotBlank(company.getAddress())) {
            address.setVisibility(View.VISIBLE);
            address.setText(company.getAddress());
        }
        if (company.getLat() != null && company.getLng() != null) {
            // Give the map fragment time to attach before showing the location
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAttached()) {
                        showLocationOnMap(company.getLat(), company.getLng());
                    }
                }
            }, 1000);
        } else {
            // With either coordinate missing the map is hidden. A later place pick shows it again
            // through showLocationOnMap.
            mapContainer.setVisibility(View.GONE);
        }



    }

    @Override
    public void loadSettings() {
        // The bind must run before any method that touches the injected views. The map fragment
        // lookup below relies on the child fragment manager of this fragment.
        ButterKnife.bind(this, getView());
        FragmentManager fm = getChildFragmentManager();
        // An existing child map fragment is reused, for example after the child manager restores
        // it, so only one SupportMapFragment is placed in the container. A new one is created and
        // committed only when none is found.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction()
                    .replace(R.id.map_container, mapFragment)
                    .commit();
        }
    }

    @Override
    public void setupViews() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is dimmed and disabled until a create or update callback re-enables
                // it, preventing duplicate submits. An empty-name return re-enables it; a detached
                // fragment leaves it disabled.
                save.setAlpha(0.5f);
                save.setEnabled(false);
                // The form is read and submitted only inside the login gate's callback. If that
                // callback never runs, the button stays dimmed and disabled from the lines above.
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // All six inputs are trimmed, so a name of only spaces counts as blank.
                        // The address text is read even while its field is hidden, where it may be
                        // empty.
                        final String nameText = title.getText().toString().trim();
                        final String aboutText = about.getText().toString().trim();
                        final String emailText = email.getText().toString().trim();
                        final String phoneText = phone.getText().toString().trim();
                        final String webText = web.getText().toString().trim();
                        final String addressText = address.getText().toString().trim();

                        // A blank name stops the save before any network call and restores the
                        // button, since no callback will re-enable it on this path.
                        if (StringUtils.isBlank(nameText)) {
                            Toaster.show(getActivity(), "Name is mandatory");
                            save.setAlpha(1f);
                            save.setEnabled(true);
                            return;
                        }

                        // A blank id selects create; otherwise the held id selects update. Create
                        // takes no category list, while update sends the categories field copied
                        // during the last bind.
                        if (StringUtils.isBlank(company.getId())) {
                            companyManager.createCompany(nameText, emailText, phoneText, webText, aboutText, latitude, longitude, addressText, logoFile, coverFile, new Callback<Company>() {

                                @Override
                                public void onResult(boolean success, Company result) {
                                    if (isAttached()) {
                                        if (success) {
                                            Toaster.show(getActivity(), "Company Created");
                                            // The returned company replaces the local one, and
                                            // rebinding with its id reveals the gallery, document
                                            // and category cards. Later saves then take the update
                                            // branch.
                                            company = result;
                                            bindCompany();
                                        } else {
                                            Toaster.show(getActivity(), "Creating Company Failed");
                                        }
                                        save.setAlpha(1f);
                                        save.setEnabled(true);
                                    }
                                }
                            });
                        } else {
                            // Update sends the current coordinates and picked files along with the
                            // id. Logo and cover files that were never picked go as null.
                            companyManager.updateCompany(company.getId(), nameText, emailText, phoneText, webText, aboutText, categories, latitude, longitude, addressText, logoFile, coverFile, new Callback<Company>() {
                                @Override
                                public void onResult(boolean success, Company result) {
                                    if (isAttached()) {
                                        if (success) {
                                            Toaster.show(getActivity(), "Company Updated");
                                            company = result;
                                            bindCompany();
                                        } else {
                                            Toaster.show(getActivity(), "Updating Company Failed");
                                        }
                                        save.setAlpha(1f);
                                        save.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dexter asks for read access to external storage before the gallery chooser
                // opens. The picked image comes back in onActivityResult under RequestCodes.LOGO.
                com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                    @Override
                    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Select Picture"),
                                RequestCodes.LOGO);

                    }

                    @Override
                    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                        // Only a permanent denial shows the Snackbar, whose action opens the app's
                        // system settings page. A plain denial does nothing, so the next tap asks
                        // again. A duration of 0 is Snackbar's long length.
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), strings.get("global.message.storage_permission"), 0)
                                    .setAction("Settings", openSettings)
                                    .show();
                        }
                    }

                    // The settings intent targets this app's details page through a package: URI
                    // built from the application's package name.
                    View.OnClickListener openSettings = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:"+getActivity().getApplicationContext().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    };

                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                        // The request continues without showing any rationale UI, so the system
                        // dialog appears again directly.
                        token.continuePermissionRequest();
                    }
                }, android.Manifest.permission.READ_EXTERNAL_STORAGE);

            }
        });

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same permission and chooser flow as the logo, but the result returns
                // under RequestCodes.COVER and is later cropped to 16:9.
                com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                    @Override
                    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Select Picture"),
                                RequestCodes.COVER);

                    }

                    @Override
                    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), strings.get("global.message.storage_permission"), 0)
                                    .setAction("Settings", openSettings)
                                    .show();
                        }
                    }

                    View.OnClickListener openSettings = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:"+getActivity().getApplicationContext().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    };

                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        newProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same flow again under RequestCodes.PRODUCT_IMAGE. Its crop has no
                // fixed ratio, and the cropped file is uploaded to the gallery as soon as the crop
                // succeeds.
                com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                    @Override
                    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Select Picture"),
                                RequestCodes.PRODUCT_IMAGE);

                    }

                    @Override
                    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), strings.get("global.message.storage_permission"), 0)
                                    .setAction("Settings", openSettings)
                                    .show();
                        }
                    }

                    View.OnClickListener openSettings = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:"+getActivity().getApplicationContext().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    };

                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }, android.Manifest.permission.READ_EXTERNAL_STORAGE);             }
        });

        newDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Documents use the same permission flow, but the chooser asks for
                // application/pdf. The file is uploaded from the DOCUMENT branch with no crop
                // step.
                com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                    @Override
                    public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                        Intent intent = new Intent();
                        intent.setType("application/pdf");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Select PDF document"),
                                RequestCodes.DOCUMENT);

                    }

                    @Override
                    public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            Snackbar.make(getView(), strings.get("global.message.storage_permission"), 0)
                                    .setAction("Settings", openSettings)
                                    .show();
                        }
                    }

                    View.OnClickListener openSettings = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:"+getActivity().getApplicationContext().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    };

                    @Override
                    public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }, android.Manifest.permission.READ_EXTERNAL_STORAGE);            }
        });

        categoriesCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The category editor gets the level plus the current categories and the whole
                // company as JSON strings. The host activity then finishes, so editing continues
                // in the modal rather than returning a result here.
                Intent intent = new Intent(getActivity(), SelectCompanyCategoriesModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("categories", company.getCategories().toString())
                        .put("company", company.toString())
                        .apply();
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

    }

    @OnClick
    void selectLocation() {
        // A new permission check starts only when Dexter has none in progress, so repeated taps
        // while a dialog is up are ignored.
        if (!com.karumi.dexter.Dexter.isRequestOngoing()) {
            com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                @Override
                public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {

                    com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder =
                            new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();
                    try {
                        // The loading indicator is shown before the place picker launches. The
                        // RequestCodes.PLACE branch of onActivityResult hides it when the picker
                        // returns.
                        loadingIndicator.setVisibility(View.VISIBLE);
                        // Building the picker intent can throw when Google Play services needs
                        // repair or is absent. Each case only shows a toast and starts no picker.
                        startActivityForResult(builder.build(getActivity()), RequestCodes.PLACE);
                    } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                        Toaster.show(getActivity(), "Repair google play services");
                    } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                        Toaster.show(getActivity(), "Google play services not present");
                    }
                }

                @Override
                public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                    if (response.isPermanentlyDenied()) {
                        Snackbar.make(getView(), strings.get("global.message.camera_permission"), 0)
                                .setAction("Settings", openSettings)
                                .show();
                    }
                }

                View.OnClickListener openSettings = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                };

                @Override
                public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 69 is the crop request code, 96 the crop error result
        if (resultCode == Activity.RESULT_OK && requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP){
            final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(data);
            // Because the crop writes back over its source file, the URI shown here is the same
            // file that logoFile or coverFile points to, so the cropped image is what save
            // uploads.
            if (logoChanged) {
                logo.setImageURI(resultUri);
            }
            if (coverChanged) {
                cover.setImageURI(resultUri);
            }
            // A gallery image is uploaded right after the crop rather than on save. The upload
            // uses the current company id, and that id exists because the products card is only
            // shown when the id is present.
            if (imageChanged) {
                companyManager.addGalleryImage(company.getId(), imageFile, new Callback<Company>() {
                    @Override
                    public void onResult(boolean success, Company result) {
                        if (isAttached()) {
                            if (success) {
                                company = result;
                                bindCompany();
                                Toaster.show(getActivity(), "Added image");
                            } else {
                                Toaster.show(getActivity(), "Setting image failed");
                            }
                        }
                    }
                });
            }

            // Clearing the flags after routing keeps a later crop from being sent to an earlier
            // target.
            logoChanged = false;
            coverChanged = false;
            imageChanged = false;
        } else if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
            Toaster.show(getActivity(), strings.get("post.message.crop_image_failed"));
            logoChanged = false;
            coverChanged = false;
            imageChanged = false;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logoChanged = false;
            coverChanged = false;
            imageChanged = false;
        }

        // Any non-OK return from the place picker, including a user cancel, shows the error toast;
        // the indicator is hidden either way.
        if (requestCode == RequestCodes.PLACE) {
            loadingIndicator.setVisibility(View.GONE);
            if (resultCode == Activity.RESULT_OK) {

                com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(getActivity(), data);

                address.setText(place.getAddress());
                address.setVisibility(View.VISIBLE);
                selectedPlace = place;
                // The picked coordinates replace the fields used by save and are drawn on the map
                // straight away. For example, a pick at 12.97, 77.59 makes the next save send
                // those values with the picked address text.
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                showLocationOnMap(latitude, longitude);
                address.requestFocus();
            } else {
                Toaster.show(getActivity(), "Error setting place");
            }
        }

        // A successful pick is decoded through the content resolver and written to a cache file.
        // That file is then cropped square in place, and the flag marks the coming crop result as
        // the logo's.
        if (requestCode == RequestCodes.LOGO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri logoUri = data.getData();
                try {
                    // An IOException from decoding or writing shows the failure toast and skips
                    // the crop, so logoFile may still hold an earlier successful pick.
                    logoFile = saveBitmapToFile(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), logoUri));
                    cropImage(logoFile.getAbsolutePath(), "1:1");
                    // The flag is set after cropImage returns. This still happens before the crop
                    // result arrives, because the crop runs as a separate activity.
                    logoChanged = true;
                } catch (IOException e) {
                    Toaster.show(getActivity(), strings.get("global.message.image_setting_failure"));
                    e.printStackTrace();
                }
            } else {
                Toaster.show(getActivity(), strings.get("global.message.image_setting_failure"));
            }
        }
        if (requestCode == RequestCodes.COVER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri coverUri = data.getData();
                try {
                    coverFile = saveBitmapToFile(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), coverUri));
                    // The cover crop is fixed at 16:9 and overwrites coverFile in place.
                    cropImage(coverFile.getAbsolutePath(), "16:9");
                    coverChanged = true;
                } catch (IOException e) {
                    Toaster.show(getActivity(), strings.get("global.message.image_setting_failure"));
                    e.printStackTrace();
                }
            } else {
                Toaster.show(getActivity(), strings.get("global.message.image_setting_failure"));
            }
        }
        if (requestCode == RequestCodes.PRODUCT_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri coverUri = data.getData();
                try {
                    imageFile = saveBitmapToFile(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), coverUri));
                    // A null ratio matches neither check in cropImage, so the product crop is
                    // started without a fixed aspect ratio.
                    cropImage(imageFile.getAbsolutePath(), null);
                    imageChanged = true;
                } catch (IOException e) {
                    Toaster.show(getActivity(), strings.get("global.message.image_setting_failure"));
                    e.printStackTrace();
                }
            } else {
                Toaster.show(getActivity(), strings.get("global.message.image_setting_failure"));
            }
        }
        if (requestCode == RequestCodes.DOCUMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri coverUri = data.getData();
                // The content URI is turned into a filesystem path by FileUtils.getPath and
                // uploaded at once under the current company id. On success the returned company
                // is rebound, which refreshes the document list.
                companyManager.addDocument(company.getId(), new File(FileUtils.getPath(getActivity(), coverUri)), new Callback<Company>() {
                    @Override
                    public void onResult(boolean success, Company result) {
                        if (isAttached()) {
                            if (success) {
                                company = result;
                                bindCompany();
                                Toaster.show(getActivity(), "Added Document");
                            } else {
                                Toaster.show(getActivity(), "Setting document failed");
                            }
                        }
                    }
                });
            } else {
                Toaster.show(getActivity(), strings.get("global.message.image_setting_failure"));
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, and both callbacks below capture these
     * parameter values. The map and its directions link therefore use the coordinates passed in,
     * even if the fields change later.
     */
    private void showLocationOnMap(Double latitude, Double longitude) {
        mapContainer.setVisibility(View.VISIBLE);
        // Tapping the map opens a maps directions URL with the destination as latitude,longitude.
        // For example, 12.97 and 77.59 give daddr=12.97,77.59, handled by whichever app resolves
        // the view intent.
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(latitude) + "," + String.valueOf(longitude)));
                startActivity(intent);
            }
        });
        // The map loads asynchronously. Once ready, the camera centres on the point, zooms to
        // level 16 and places a marker there, and the map toolbar is turned off.
        mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {

            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(16.0f));
                map.getUiSettings().setMapToolbarEnabled(false);
                map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(new LatLng(latitude, longitude)));
            }
        });
    }

    /**
     * Starts the uCrop screen styled with the theme colours. A path that is null or does not exist
     * only triggers a toast, and the crop launch code below still runs.
     */
    private void cropImage(String path, String aspectRatio) {
        if (path == null || !new File(path).exists()) {
            Toaster.show(getActivity(), strings.get("post.message.image_not_found"));
        }

        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setToolbarColor(theme.getToolbarColor());
        options.setActiveWidgetColor(theme.getPrimaryColor());
        options.setStatusBarColor(theme.getStatusBarColor());
        options.setToolbarWidgetColor(theme.getToolbarTextColor());

        // The source and destination URIs are the same file, so a successful crop replaces the
        // picked image on disk. The file fields then point at the cropped result.
        com.yalantis.ucrop.UCrop uCrop = com.yalantis.ucrop.UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(path)));

        // Only the exact strings "16:9" and "1:1" fix a ratio. For example, "16:9" calls
        // withAspectRatio(16, 9), while null or any other value leaves the ratio free.
        if ("16:9".equals(aspectRatio)) {
            uCrop = uCrop.withAspectRatio(16,9);
        }

        if ("1:1".equals(aspectRatio)) {
            uCrop = uCrop.withAspectRatio(1,1);
        }

        // The crop is started from the activity, not from this fragment. The activity's
        // onActivityResult must forward the result here before the REQUEST_CROP branch can run.
        uCrop.withOptions(options)
                .start(getActivity());
    }

    /**
     * Writes a decoded bitmap to a new file in the app cache directory and returns a File for that
     * same path. Files made here are not deleted by this fragment.
     */
    private File saveBitmapToFile(Bitmap bitmap) throws IOException {

        File cacheDir = getActivity().getCacheDir();
        // createTempFile makes a unique empty file whose name starts with a random UUID, followed
        // by generated characters and then the suffix exactly as given. FileUtils.saveBitmap then
        // fills that file.
        File imageFile = File.createTempFile(UUID.randomUUID().toString(), "png", cacheDir);

        FileUtils.saveBitmap(bitmap, imageFile);
        File destinationFile = new File(imageFile.getPath());

        return destinationFile;
    }


    @Override
    public void refresh() {
        theme.styleBackground(getView());
        theme.styleCard(getView());
        theme.styleCardWithLabels(aboutCard, Arrays.asList(aboutLabel));
        theme.styleCardWithLabels(productsCard, Arrays.asList(productsLabel));
        theme.styleCardWithLabels(documentsCard, Arrays.asList(documentsLabel));
        theme.styleCard(locationCard);
        theme.styleCard(categoriesCard);
        // The explicit TextView type argument lets the EditText fields form one list for
        // styleTextInputs.
        theme.styleTextInputs(Arrays.<TextView>asList(title, email, phone, about, web, address));
        emailLabel.setTextColor(theme.getPrimaryColor());
        webLabel.setTextColor(theme.getPrimaryColor());
        phoneLabel.setTextColor(theme.getPrimaryColor());
        categoryLabel.setTextColor(theme.getPrimaryColor());
        selectLocationLabel.setTextColor(theme.getPrimaryColor());
        phoneImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getPrimaryColor()));
        emailImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getPrimaryColor()));
        webImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.open_web_black_filled, theme.getPrimaryColor()));
        separatorWeb.setBackgroundColor(theme.getSeparatorColor());
        separatorPhone.setBackgroundColor(theme.getSeparatorColor());
        separatorAbout.setBackgroundColor(theme.getSeparatorColor());
        separatorEmail.setBackgroundColor(theme.getSeparatorColor());
        separatorLocation.setBackgroundColor(theme.getSeparatorColor());
        separatorProducts.setBackgroundColor(theme.getSeparatorColor());
        // The add buttons use the primary colour as background and the primary text colour for the
        // plus icon, so the icon stays readable on the themed button.
        newDocument.setBackgroundColor(theme.getPrimaryColor());
        newDocument.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.plus_black, theme.getPrimaryTextColor()));
        newProduct.setBackgroundColor(theme.getPrimaryColor());
        newProduct.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.plus_black, theme.getPrimaryTextColor()));
        theme.styleButtons(Arrays.asList(save));
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String companyJson = getArguments().getString("company");
        if (StringUtils.isNotBlank(companyJson)) {
            company = new Company(JsonUtils.parse(companyJson));
        }
        // The repository is created once per fragment instance and serves every fetch, create,
        // update and upload call made from this screen.
        companyManager = new CompanyRepository(getActivity(), level);
        attachmentManager = new CompanyMessageClient(getActivity(), level);
        layoutInflater = getActivity().getLayoutInflater();
    }

    private void populateProducts(Album album) {
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so product thumbnails scroll sideways.
        // A new adapter is built from the album on every bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        ProductThumbnailAdapter adapter = new ProductThumbnailAdapter(getActivity(), album, level);
        productsList.setLayoutManager(linearLayoutManager);
        productsList.setAdapter(createAdapter(adapter));
    }

    private void populateDocuments(DocumentList documents) {
        // The document list also scrolls horizontally and is rebuilt from the latest DocumentList
        // on every bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        DocumentAdapter adapter = new DocumentAdapter(getActivity(), documents, level);
        documentsList.setLayoutManager(linearLayoutManager);
        documentsList.setAdapter(createAdapter(adapter));
    }

    private void populateCategories(GroupList categories) {
        // Removing the old pills first keeps repeated binds from stacking duplicate categories.
        categoriesList.removeAllViews();
        for (Group category : categories) {
            View v = layoutInflater.inflate(R.layout.category_pills_item, null, false);
            TextView name = (TextView) v.findViewById(R.id.name);
            // The pill's card background must be a GradientDrawable, or this cast throws. Its fill
            // is set to the primary colour, with the name drawn in the primary text colour.
            GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.card).getBackground();
            drawable.setColor(theme.getPrimaryColor());
            name.setTextColor(theme.getPrimaryTextColor());
            name.setText(category.getName());
            categoriesList.addView(v);
        }
    }
}
