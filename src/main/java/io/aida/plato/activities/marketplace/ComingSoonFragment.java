/*
 * Shows a themed "coming soon" label and loads no data. onReady is empty, loadContent only
 * animates the view in, and refresh applies the theme and sets the label's text color.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ComingSoonFragment extends StarterFragment {

    @BindView(R.id.coming_soon_label)
    TextView comingSoon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        // comingSoon stays null until bound here, and refresh reads it.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {
        theme.applyTheme(getView());
        comingSoon.setTextColor(theme.getTextColor());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // onReady is empty, so a refresh event has no effect here.
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coming_soon;
    }

    @Override
    protected void loadContent() {
        // With nothing to fetch, the content is animated in straight away.
        animateIn();
    }
}
