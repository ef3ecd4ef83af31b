package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.widget.ImageView;

import com.e.b.u;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import me.zhanghai.android.materialprogressbar.R;

/**
 * Modal screen that shows one image loaded from the url extra.
 */
public class ShowImageModalActivity extends ModalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");

        // The view is looked up after super.onCreate, so the base class must already have set the
        // show_image layout.
        ImageView image = (ImageView) findViewById(R.id.image);
        // Loads the url through the ImageViewTarget into the image view, without blocking
        // onCreate.
        u.a(this).a(url).a(new ImageViewTarget(this, image, true));

        setupToolbar();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, io.aida.plato.app.R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return io.aida.plato.app.R.layout.show_image;
    }

    @Override
    protected String getTitleText() {
        // A fixed title, not taken from the string resolver.
        return "Image";
    }

    @Override
    protected void onActionClick() {
        onActionLoaded();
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
