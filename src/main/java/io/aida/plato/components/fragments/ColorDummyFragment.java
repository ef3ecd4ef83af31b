/*
 * Shows one text view painted with a color taken from the fragment arguments and filled with a
 * fixed long paragraph; both factories in this package return it when no feature-specific screen
 * applies. The color is read in onCreate, the view is looked up in loadSettings, and refresh
 * applies both, so refresh depends on loadSettings having run first.
 */
package io.aida.plato.components.fragments;

import android.os.Bundle;
import android.widget.TextView;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ColorDummyFragment extends LoadingFragment {

    int colorValue;
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; if the "color" key is absent, getInt yields 0,
        // which as an ARGB color is fully transparent.
        colorValue = getArguments().getInt("color");
    }

    @Override
    public void loadSettings() {
        textView = (TextView) getView().findViewById(R.id.text1);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {
        textView.setBackgroundColor(colorValue);
        textView.setText("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nulla ornare blandit odio. Vivamus tellus sem, viverra ac ex non, faucibus laoreet nunc. Praesent sapien ipsum, elementum quis diam quis, egestas ultricies augue. Vestibulum auctor interdum dolor, vel ultrices augue varius nec. Proin in nulla volutpat, blandit nibh non, imperdiet metus. Etiam sed facilisis sem, vitae tincidunt tortor. Suspendisse suscipit mollis sollicitudin. Sed at lobortis enim, nec fermentum ipsum. Donec lacinia sem nec tellus eleifend suscipit. In placerat, augue ut accumsan sagittis, erat orci accumsan felis, vel maximus purus risus sed elit. Etiam sit amet ante sed felis hendrerit dictum. Vivamus convallis mi at mauris vulputate hendrerit. Sed arcu diam, mattis sit amet massa eu, pharetra sollicitudin diam.");
    }

    @Override
    protected void retry(boolean forced) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dummy_fragment;
    }

    @Override
    protected void loadContent() {
        animateIn();
    }

}
