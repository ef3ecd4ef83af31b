/*
 * Shows one image, loaded by Picasso from the "url" extra, in a modal screen titled "Image" with
 * the action icon hidden. The image view comes from the show_image layout named in getLayoutRes.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ShowImageModalActivity extends ModalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");

        ImageView image = (ImageView) findViewById(R.id.image);
        // Picasso loads the URL asynchronously into an ImageViewTarget that wraps the view, not
        // straight into the ImageView.
        Picasso.with(this).load(url).into(new ImageViewTarget(this, image, true));

        hideActionIcon();
    }

    /**
     * Closes with the same fade-in and top-to-bottom exit animation as the other modal screens.
     */
    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.show_image;
    }

    @Override
    protected String getTitleText() {
        return "Image";
    }

    @Override
    protected void onActionClick() {
        enableAction();
    }

    @Override
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }
}
