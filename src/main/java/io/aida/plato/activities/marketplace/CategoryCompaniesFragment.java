/*
 * Lists the companies of one category, parsed from the "category" JSON argument into a Group,
 * optionally near a place the user picks. search sends the text query, the group and the picked
 * place's coordinates to CompanyRepository. On success it rebuilds the list adapter only if the
 * result differs from the items already shown. Picking a place goes out through PlaceAutocomplete
 * and comes back in onActivityResult, which stores it and searches again. Text typed in the search
 * bar filters the current adapter locally. onReady, loadContent and onRefreshEvent all run an
 * empty-query search.
 */
package io.aida.plato.activities.marketplace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Group;
import io.aida.plato.model.ItemList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.Arrays;

public class CategoryCompaniesFragment extends StarterFragment {


    @BindView(R.id.list)
    RecyclerView list;


    /**
     * Parsed once in onCreate and passed unchanged to every search.
     */
    private Group group;
    private CompanyListAdapter adapter;
    /**
     * Starts as an empty list so the equals check in search has something to compare against on
     * the first result. It is replaced only by a result that differs.
     */
    private ItemList items = new ItemList();
    private SearchBarController searchBar;

    @BindView(R.id.selected_location_icon)
    ImageView locationIcon;

    @BindView(R.id.selected_location)
    TextView locationText;

    @BindView(R.id.selected_location_container)
    View selectedLocationContainer;

    /**
     * Null until a place is picked, and while it is null each search sends no coordinates.
     */
    private Place selectedPlace;

    /**
     * Rectangle given to the autocomplete as a bias for suggestions, not a hard limit; the first
     * point is the south-west corner and the second the north-east.
     */
    private static final LatLngBounds BOUNDS = new LatLngBounds(
            new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));


    /**
     * Fetch data
     */
    private CompanyRepository repository;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The argument must hold the category as a JSON string; CategoryCompaniesModalActivity
        // supplies it through group.toString().
        group = new Group(JsonUtils.parse(args.getString("category")));
        repository = new CompanyRepository(getActivity(), level);
    }

    @Override
    public void onReady() {
        // An empty query, so the fetch is narrowed only by group and place.
        search("");
    }

    @Override
    public void loadSettings() {
        // The views used by setupViews, refresh and setupList are null until this binding runs.
        ButterKnife.bind(this, getView());
        RecyclerViewHelper.setup(list);
        AppBarHelper.setup((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void setupViews() {
        /**
         * Location picker
         */
        selectedLocationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new PlaceAutocomplete.IntentBuilder(2)
                            .setFilter(new AutocompleteFilter.Builder()
                                    .setTypeFilter(5)
                                    .build()).setBoundsBias(BOUNDS)
                            .build(getActivity());
                    // The chosen place comes back to onActivityResult under the same PLACE_PICKER
                    // code.
                    startActivityForResult(intent, RequestCodes.PLACE_PICKER);
                } catch (Exception e) {
                }
            }
        });


        /**
         * Search bar
         */
        searchBar = new SearchBarController();
        searchBar.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {

            }

            @Override
            protected void onSearchClosed() {
                // Closing the search bar refetches with an empty query instead of just clearing
                // the local filter.
                search("");
            }

            @Override
            protected void onQueryChanged(String query) {
                // The adapter exists only after the first successful search, so text typed before
                // then filters nothing.
                if (adapter != null) {
                    adapter.applyQuery(query);
                }
            }
        });
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // loadMore is empty, so reaching the end of the list requests no further pages.
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore() {
            }
        };
        // A new adapter is built around the current items each time a differing result arrives.
        adapter = new CompanyListAdapter(getActivity(), items, level, false, scrollListener, getView());
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.applyTheme(getView());
        theme.applyStyles(selectedLocationContainer, Arrays.asList(locationText));
        locationIcon.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.location_black_filled, theme.getAccentColor()));
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.category_companies;
    }

    @Override
    protected void loadContent() {
        onReady();
    }

    private void search(String query) {
        // Boxed Doubles so that null can mean "no location" when passed to the repository.
        Double latitude = null;
        Double longitude = null;

        if (selectedPlace != null) {
            latitude = Double.valueOf(selectedPlace.getLatLng().latitude);
            longitude = Double.valueOf(selectedPlace.getLatLng().longitude);
        }

        repository.searchCompanies(
                query,
                latitude,
                longitude,
                null,
                group,
                new Callback<ItemList>() {
                    @Override
                    public void onResult(boolean success, ItemList result) {
                        if (success) {
                            // The callback may arrive after the fragment has left its activity,
                            // and setupList and animateIn both touch views.
                            if (isAttached()) {
                                // An equal result keeps the existing adapter and its local filter,
                                // but animateIn still runs. A failed search changes nothing and
                                // skips animateIn.
                                if (!items.equals(result)) {
                                    items = result;
                                    setupList();
                                }
                                animateIn();
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.PLACE_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                // The place name is shown at once, before the new search result arrives.
                locationText.setText(place.getName());
                selectedPlace = place;
                // Searches with an empty query, so text typed in the search bar is not carried
                // into the new location search.
                search("");
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Toaster.show(getActivity(), "Error picking place");
            }
        }
    }
}
