/*
 * Shows the FAQ feature named by the feature_id argument as a list of cards. loadContent reads the
 * FAQ tabs through FaqRepository.load and builds a FaqAdapter. onReady, and each refresh event,
 * call repository.sync and rebuild the list only when the synced data differs from what is shown.
 * The faqs field holds the last shown list, and both paths compare against it.
 */
package io.aida.plato.activities.faqs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.FaqTab;
import io.aida.plato.model.FaqTabList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.FaqRepository;
import io.aida.plato.repository2.SafeCallback;

public class FaqsFragment extends StarterFragment {

    private RecyclerView recyclerView;
    private FaqAdapter adapter;
    private FaqTabList faqs;
    private FaqRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String featureId = getArguments().getString("feature_id");
        // level comes from the base fragment, and the repository stays bound to this feature for
        // the fragment's whole lifetime.
        this.repository = new FaqRepository(getActivity(), featureId, level);
    }

    @Override
    public void onReady() {
        repository.sync(new Callback<FaqTabList>() {

            @Override
            public void onResult(boolean success, FaqTabList data) {
                // Rebuild the list only when the fetched FAQs differ from the shown ones; before
                // the first load nothing is shown yet and loadContent reads the synced table.
                if (success && isAttached() && faqs != null && !faqs.equals(data)) {
                    // Stored before loadFaqs so that later syncs compare against the new data;
                    // loadFaqs then reads the list again through the repository.
                    faqs = data;
                    loadFaqs();
                }
            }

        });
    }

    @Override
    public void loadSettings() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    public void setupViews() {
    }

    private void loadFaqs() {
        repository.load(new SafeCallback<FaqTabList>(this) {
            @Override
            public void onResult(boolean success, FaqTabList faqTabs) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                faqs = faqTabs;
                // With no single tab no adapter is set, but animateIn still runs, so the empty
                // screen still appears.
                FaqTab faqTab = faqs.getSingleTab();
                if (faqTab != null) {
                    adapter = new FaqAdapter(getActivity(), faqs, level);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(createAdapter(adapter));
                }
                animateIn();
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyTheme(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent listener) {
        // A refresh event repeats the sync and goes through the same differ check.
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faqs;
    }

    @Override
    protected void loadContent() {
        loadFaqs();
    }

}
