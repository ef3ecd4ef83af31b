/*
 * Lists the sub-sections of one FAQ entry inside the FAQ modal. The entry arrives as JSON text in
 * the faq_tab argument and is rebuilt as a Section4 in onCreate. loadContent later hands its
 * sections to a TabSectionAdapter, wrapped by createAdapter, and then plays the entry animation.
 */
package io.aida.plato.activities.faqs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.info.TabSectionAdapter;
import io.aida.plato.model.Section4;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.JsonUtils;

public class FaqFragment extends StarterFragment {

    private TabSectionAdapter adapter;
    private RecyclerView recyclerView;
    private Section4 faqItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.faqItem = new Section4(JsonUtils.parseObject(args.getString("faq_tab")), "faq");
    }

    @Override
    public void onReady() {
    }

    @Override
    public void loadSettings() {
        // loadFaqs depends on this lookup, so the list has to be found here before loadContent
        // runs.
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    public void setupViews() {
    }

    private void loadFaqs() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new TabSectionAdapter(getActivity(), faqItem.getSections(), theme);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.applyTheme(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faq;
    }

    @Override
    protected void loadContent() {
        // Rows are attached before animateIn, so the animation plays over the filled list.
        loadFaqs();
        animateIn();
    }
}
