/*
 * Lists the visible sub-features of one feature group as rows with an icon and a name. onCreate
 * parses the group from the arguments and drops hidden sub-features. loadContent draws one tab
 * icon per feature into NamedBitmap items for a NavigationAdapter. A tap maps the row position
 * back into the same features list and starts that feature's modal intent.
 */
package io.aida.plato.activities.featuregroups;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.fragments.NavigationAdapter;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.components.fragments.NavigationFragmentFactory;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.NamedBitmap;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

/**
 * Lists the features of a feature group, passed as JSON under "feature_group", with the icons of
 * the navigation; a tap opens that feature in a modal.
 */
public class FeatureGroupsFragment extends StarterFragment {

    private FeatureList features;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Feature group = new Feature(JsonUtils.parse(getArguments().getString("feature_group")));
        // Hidden sub-features are removed once here, so they never get a row or a click target.
        features = group.getSubFeatures().withoutHidden();
    }

    @Override
    public void loadSettings() {
        list = (ListView) getView().findViewById(R.id.list);
    }

    @Override
    public void setupViews() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes features directly. This holds because loadContent builds
                // exactly one item per feature, in the same order.
                startActivity(NavigationFragmentFactory.createModalIntent(getActivity(), level, features.get(position)));
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    /** The list is drawn again once it has loaded. */
    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // Before the first load there is nothing to redraw, so the event is ignored. After that,
        // the icons and the adapter are rebuilt in full.
        if (isLoaded()) {
            loadContent();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feature_groups;
    }

    @Override
    protected void loadContent() {
        ArrayList<NamedBitmap> items = new ArrayList<>();
        for (Feature feature : features) {
            Bitmap icon = NavigationFragmentFactory.createTabIcon(getActivity(), theme, feature, false);
            items.add(new NamedBitmap(icon, feature.getName()));
        }
        list.setAdapter(new NavigationAdapter(getActivity(), R.layout.nav_items_layout, items, theme));
        animateIn();
    }
}
