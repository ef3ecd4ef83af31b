/*
 * Shows the sections of one info tab as a vertical list. onCreate rebuilds the tab from the JSON
 * string and key prefix set by InfoFragment, and loadContent fills the list through
 * TabSectionAdapter using the current theme.
 */
package io.aida.plato.activities.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.Section4;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class TabFragment extends StarterFragment {
    private Section4 tab;
    private RecyclerView sectionList;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Both arguments must be present; the JSON string is the tab's toString form and
        // tab_belongs_to is its key prefix.
        this.tab = new Section4(JsonUtils.fromJson(getArguments().getString("tab")), getArguments().getString("tab_belongs_to"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_fragment;
    }

    @Override
    public void loadSettings() {
        sectionList = (RecyclerView) getView().findViewById(R.id.sections);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void loadContent() {
        setupList();
        // Animates in right after the adapter is set.
        animateIn();
    }

    protected void setupList() {
        // A new layout manager and adapter are set on each load.
        sectionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sectionList.setAdapter(new TabSectionAdapter(getActivity(), tab.getSections(), theme));
    }

}
