/*
 * Builds a home screen from a section: a heading, a cover image and one PostCard per widget,
 * stacked in a container. loadContent draws what the repository loads. onReady starts a sync whose
 * result triggers a rebuild only when it differs from what is on screen. The fragment forwards its
 * own pause and resume to the current cards, so their polling follows the fragment's lifecycle.
 */
package io.aida.plato.activities.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureSelection;
import io.aida.plato.model.Section2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.HomeScreenRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends StarterFragment {

    private HomeScreenRepository repository;
    private TextView heading;
    private CoverImageView cover;
    private ViewGroup cardContainer;
    /**
     * Starts as a section built from an empty JSON object, so the equals check in onReady always
     * has a non-null value to compare.
     */
    private Section2 section = new Section2(new JSONObject());
    private List<BaseCard> cards = new ArrayList<BaseCard>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository is keyed by the feature_id argument; a fragment created without arguments
        // fails here on the null bundle.
        String partnerFeatureId = getArguments().getString("feature_id");
        repository = new HomeScreenRepository(getActivity(), partnerFeatureId, level);
    }

    @Override
    protected void onReady() {
        repository.sync(new Callback<Section2>() {
            @Override
            public void onResult(boolean success, Section2 result) {
                if (success) {
                    // Skips the rebuild when the fragment is detached or the synced section equals
                    // the one shown, so an unchanged sync does not recreate every card.
                    if (isAttached() && !section.equals(result)) {
                        section = result;
                        loadSection();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_screen;
    }

    @Override
    protected void loadContent() {
        loadSection();
    }

    @Override
    public void loadSettings() {
        cover = (CoverImageView) getView().findViewById(R.id.cover);
        heading = (TextView) getView().findViewById(R.id.heading);
        cardContainer = (ViewGroup) getView().findViewById(R.id.card_container);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }

    private void loadSection() {
        // Every call pauses and drops the earlier cards and their views before adding new ones.
        repository.load(new SafeCallback<Section2>(this) {

            @Override
            protected void onResult(boolean success, Section2 result) {
                heading.setText(result.getHeading());
                cover.setCover(result.getCover());
                for (BaseCard oldCard : cards) {
                    oldCard.pause();
                }
                cards.clear();
                cardContainer.removeAllViews();
                for (FeatureSelection featureSelection : result.getWidgets()) {
                    // Each widget's feature id is resolved against the level's stored settings;
                    // PostCard needs the result, since its constructor reads feature.getId().
                    Feature feature = level.getStore(getActivity()).getSettings().findFeatureByKey(featureSelection.getFeatureId());
                    // Each card gets its own view in the container, in widget order.
                    View cardView = LayoutInflater.from(getActivity()).inflate(R.layout.home_card, cardContainer, false);
                    // Inflating with attachToRoot false returns the card view itself rather than
                    // the container, which PostCard needs to find its own children.
                    cardContainer.addView(cardView);
                    PostCard card = new PostCard(getActivity(), level, feature, cardView, HomeFragment.this, theme, strings);
                    cards.add(card);
                    // This starts the card's own sync and polling; the empty callback ignores the
                    // result.
                    card.reload(new Callback<Void>() {
                        @Override
                        public void onResult(boolean success, Void result) {

                        }
                    });
                }
                animateIn();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BaseCard card : cards) {
            card.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls startRefresh on each card, which syncs at once and schedules the next poll.
        for (BaseCard card : cards) {
            card.resume();
        }
    }
}
