/*
 * Lists companies from a text search that can be narrowed to a place chosen in Places
 * autocomplete, and opens the map search from a floating button. Every search goes through
 * searchCompanies, which reads the chosen place, queries the repository and rebuilds the list only
 * when the result changes. The search bar, the place picker result and onReady all start searches,
 * and an empty query is used on reset.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.ItemList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

public class CompaniesSearchFragment extends StarterFragment {

    /**
     * Bias rectangle for the place picker, given as its south-west and north-east corners.
     */
    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.selected_location_container)
    View selectedLocationContainer;
    @BindView(R.id.map_btn)
    FloatingActionButton mapBtn;
    @BindView(R.id.selected_location)
    TextView locationText;
    @BindView(R.id.selected_location_icon)
    ImageView locationIcon;
    @BindView(R.id.selected_category_container)
    View selectedCategoryContainer;
    @BindView(R.id.selected_category)
    TextView categoryText;
    @BindView(R.id.selected_category_icon)
    ImageView categoryIcon;

    private CompanyRepository companyService;
    /**
     * Result currently listed; each new result is compared with it, so the adapter is rebuilt only
     * on a change.
     */
    private ItemList companies = new ItemList();
    private CompanyListAdapter adapter;
    private SearchBarController searchBar;
    /**
     * Place picked through autocomplete; null until one is chosen, and after that every search is
     * centred on it.
     */
    private com.google.android.gms.location.places.Place selectedPlace;
    private LayoutInflater layoutInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companyService = new CompanyRepository(getActivity(), level);
        layoutInflater = getActivity().getLayoutInflater();
    }

    @Override
    public void onReady() {
        // An empty query is sent when the fragment is ready and after each refresh event.
        searchCompanies("");
    }

    /**
     * Sends the selected place's coordinates when one is chosen and nulls otherwise; the radius
     * and the last argument are always null here.
     */
    private void searchCompanies(String query) {
        Double latitude = null;
        Double longitude = null;
        if(selectedPlace != null) {
            latitude = selectedPlace.getLatLng().latitude;
            longitude = selectedPlace.getLatLng().longitude;
        }
        companyService.searchCompanies(query, latitude, longitude, null, null, new Callback<ItemList>() {
            @Override
            public void onResult(boolean success, ItemList object) {
                // Results that arrive after detach, and failed searches, are dropped; equal
                // results skip the rebuild but still run animateIn.
                if (success && isAttached()) {
                    if(!companies.equals(object)) {
                        companies = object;
                        setupList();
                    }
                    animateIn();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());
        // The category row is hidden from the start, and nothing in this fragment shows it again.
        selectedCategoryContainer.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        searchBar = new SearchBarController();
        searchBar.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {

            }

            @Override
            protected void onSearchClosed() {
                // Closing the search bar goes back to an empty query but keeps any selected place.
                searchCompanies("");
            }

            @Override
            protected void onQueryChanged(String query) {
                // Each change of the query starts its own search.
                searchCompanies(query);
            }
        });
        selectedLocationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker is biased toward INDIA_BOUNDS, and its result comes back through
                    // onActivityResult under PLACE_AUTOCOMPLETE; any exception from building or
                    // starting the intent is caught and ignored.
                    Intent intent = new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder(2)
                            .setFilter(new AutocompleteFilter.Builder()
                                    .setTypeFilter(5).build())
                            .setBoundsBias(INDIA_BOUNDS)
                            .build(getActivity());
                    startActivityForResult(intent, RequestCodes.PLACE_AUTOCOMPLETE);
                } catch(Exception e) {

                }
            }
        });
        mapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map search screen and passes the level and the title "Search".
                Intent intent = new Intent(getActivity(), CompaniesMapSearchModalActivity.class);
                new IntentBuilder(intent)
                        .putParcelable("level", level)
                        .putString("title", "Search")
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Builds a new layout manager, scroll listener and adapter for the current companies on each
     * call. The adapter is wrapped by createAdapter before it is set on the list.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager){
            @Override
            public void loadMore() {

            }
        };
        adapter = new CompanyListAdapter(getActivity(), companies, level, false, scrollListener, getView());
        list.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that its own size does not depend on the adapter's
        // content.
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.applyBackground(getView());
        theme.applyCardStyle(selectedLocationContainer, Arrays.asList(locationText));
        theme.applyCardStyle(selectedCategoryContainer, Arrays.asList(categoryText));
        // The location and category labels, icons and map button take the theme accent colour; the
        // button's icon uses the accent text colour so it stands out against the button.
        locationText.setTextColor(theme.getAccentColor());
        categoryText.setTextColor(theme.getAccentColor());
        locationIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.location_black_filled, theme.getAccentColor()));
        categoryIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.featuregroup_selected, theme.getAccentColor()));
        mapBtn.setColorNormal(theme.getAccentColor());
        mapBtn.setIconDrawable(new BitmapDrawable(getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.mapmarker_selected, theme.getAccentTextColor())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == RequestCodes.PLACE_AUTOCOMPLETE) {
            // -1 is Activity.RESULT_OK: the chosen place's name replaces the location label, and a
            // fresh empty-query search runs around it. Code 2 is shown as an error toast, and any
            // other code, such as a cancel, changes nothing.
            if (resultCode == -1) {
                com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(getActivity(), data);
                locationText.setText(place.getName());
                selectedPlace = place;
                searchCompanies("");
            } else if (resultCode == 2) {
                Toaster.show(getActivity(), "Error picking place");
            }
            return;
        }
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.companies_search;
    }

    @Override
    protected void loadContent() {

        // Shows the current list before any search result arrives, empty on first load; a later
        // search fills it.
        setupList();
        animateIn();
    }
}
