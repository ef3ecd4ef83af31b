/*
 * Base for StarterFragment screens that show one item of a feature, with loading and retry
 * overlays. onCreate requires a feature id plus either an inline item or an item id in the
 * arguments. initViews looks up both overlays, hides them and styles them with the theme. It sends
 * both the retry button and refresh events to the subclass's retry(true).
 */
package io.aida.plato.activities.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public abstract class LoadingFragment extends StarterFragment {

    protected ProgressWheel progressWheel2;
    protected String featureId2;
    protected String itemId2;
    protected String item;
    protected String className2 = this.getClass().getName();
    private View loadingContainer;
    private TextView loadingText;
    protected View loadingOverlay;
    protected View retryContainer;
    private TextView retryText;
    protected View retryOverlay;
    protected Button retryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        item = bundle.getString("item");
        featureId2 = bundle.getString("feature_id");
        itemId2 = bundle.getString("item_id");

        // level is already set here because super.onCreate ran first.
        if (StringUtils.isBlank(featureId2)) {
            throw new RuntimeException(String.format("FeatureId should be present- level : %s", level));
        }

        // Either an inline item string or an item id is enough; creation fails only when both are
        // blank.
        if (StringUtils.isBlank(item) && StringUtils.isBlank(itemId2)) {
            throw new RuntimeException(String.format("One of item or itemId should be present- featureId : %s, level : %s", featureId2, level));
        }
    }

    @Override
    protected void initViews() {
        // Views are found through getView, so this must run after the content layout has been
        // added into the fragment's view, as StarterFragment does in showContentDelayed.
        super.initViews();

        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView) getView().findViewById(R.id.loading_text);

        retryOverlay = getView().findViewById(R.id.retry_overlay);
        retryContainer = getView().findViewById(R.id.retry_container);
        retryText = (TextView) getView().findViewById(R.id.retry_text);
        retryButton = (Button) getView().findViewById(R.id.retry);

        // Both overlays start hidden; subclasses show them through the protected fields while
        // loading or after a failure.
        loadingOverlay.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry(true);
            }
        });

        progressWheel2 = (ProgressWheel) getView().findViewById(R.id.progress_wheel);


        theme.applySecondaryButtonStyle(Arrays.asList(retryButton));
        theme.applyCardStyle(retryContainer, Arrays.asList(retryText));
        theme.applyCardStyle(loadingContainer, Arrays.asList(loadingText));

        // The wheel takes the card text colour, which matches the text inside the card-styled
        // containers above.
        progressWheel2.setBarColor(theme.getCardTextColor());
    }

    /**
     * Left empty, so the refresh step in StarterFragment's build sequence does nothing for these
     * screens.
     */
    @Override
    public void refresh() {
    }

    /**
     * Subclasses reload their data here. Both the retry button and refresh events pass true.
     */
    protected abstract void retry(boolean showAllErrors);

    /**
     * Replaces the base class's toast with a full retry.
     */
    @Override
    public void onRefreshEvent(ComponentEvent event) {
        retry(true);
    }

}
