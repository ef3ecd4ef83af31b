/*
 * Lets the user pick categories for a company and saves them. onCreate reads the company and its
 * current categories as JSON text from the fragment arguments. loadContent syncs the full category
 * list and builds a FilterAdapter that marks the current ones. The adapter changes its selected
 * list in place as rows are tapped. The apply button sends that list, together with the company's
 * other stored fields, to the company repository. On success it reopens the company editor and
 * finishes this screen's activity.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.model.Company;
import io.aida.plato.model.GroupList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CategoryRepository;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

public class EventFilterFragment extends StarterFragment {

    /**
     * Holds the categories already on the company. The adapter gets this same object and adds to
     * or removes from it, so it also holds the user's current choice.
     */
    private GroupList selectedFilters;

    private CategoryRepository filterLoader;

    private View background;
    private RecyclerView listView;


    private Button applyButton;
    private FloatingActionButton filterButton;
    private FilterAdapter filterAdapter;
    private CompanyRepository companyUpdater;
    private Company company;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the "categories" and "company" arguments are read as JSON strings to build the
        // models this screen works on.
        Bundle args = getArguments();
        String categories = args.getString("categories");
        company = new Company(JsonUtils.parseObject(args.getString("company")));
        selectedFilters = new GroupList(JsonUtils.parseArray(categories));
        filterLoader = new CategoryRepository(getActivity(),level);
        companyUpdater = new CompanyRepository(getActivity(),level);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_filter;
    }

    @Override
    protected void loadContent() {

        loadFilters();

    }

    @Override
    public void onReady() {


    }

    @Override
    public void loadSettings() {

        listView = (RecyclerView) getView().findViewById(R.id.list);
        background = getView().findViewById(R.id.background);
        filterButton = (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        applyButton = (Button) getView().findViewById(R.id.apply);

    }

    @Override
    public void setupViews() {
        // Save the selected categories on the company, then reopen the company editor
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterAdapter is set only once the category sync has returned, so this handler
                // depends on loading having finished.
                GroupList selectedItems = filterAdapter.getSelectedItems();
                // Every field except the categories is taken from the company passed in, so only
                // the category set is new. The two nulls fill parameters this screen does not set.
                companyUpdater.updateCompany(company.getId(), company.getName(), company.getEmail(), company.getPhone(), company.getWeb(), company.getAbout(), selectedItems,
                        company.getLat(), company.getLng(), company.getAddress(), null, null, new Callback<Company>() {
                            @Override
                            public void onResult(boolean success, Company result) {
                                // Skips all UI work if the fragment detached while the request was
                                // in flight.
                                if (isAttached()) {
                                    if (success) {
                                        Toaster.show(getActivity(), "Company Updated");
                                        Intent intent = new Intent(getActivity(), EditCompanyModalActivity.class);

                                        // The editor receives the company as it was passed in, in
                                        // its toString form, not the result returned by the
                                        // update.
                                        new IntentBuilder(intent)
                                                .putLevel("level", level)
                                                .putString("company", company.toString())
                                                .apply();

                                        getActivity().startActivity(intent);
                                        // Finishing removes this filter screen, so pressing back
                                        // after the save does not return to it.
                                        getActivity().finish();
                                    } else {
                                        Toaster.show(getActivity(), "Updating Company Failed");
                                    }

                                }
                            }
                        });
            }
        });


    }

    @Override
    public void refresh() {

        theme.applyBackground(background);
        filterButton.setColorNormal(theme.getAccentColor());
        // The clear-filter icon is tinted with the accent text colour so it stays readable on the
        // accent-coloured button.
        filterButton.setIconDrawable(new BitmapDrawable(getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_clear_filter, theme.getAccentTextColor())));
        theme.styleButtons(Arrays.asList(new Button[]{applyButton}));


    }

    /**
     * Fetches all categories and builds the list from them. Because the adapter is created here,
     * the apply button relies on this having completed.
     */
    protected void loadFilters() {


        filterLoader.sync(new Callback<GroupList>() {
            @Override
            public void onResult(boolean success, GroupList result) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                // The adapter shows every synced category and uses selectedFilters to decide which
                // rows carry a check mark.
                filterAdapter = new FilterAdapter(getActivity(), result, level, selectedFilters);

                listView.setLayoutManager(layoutManager);
                listView.setHasFixedSize(true);
                listView.setAdapter(createAdapter(filterAdapter));

                animateIn();

            }
        });

    }
}
