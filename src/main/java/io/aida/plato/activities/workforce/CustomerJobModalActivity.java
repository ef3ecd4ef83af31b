/*
 * Hosts CustomerJobFragment in a modal screen. It reads the feature id from the intent and passes
 * the level, feature id and the job JSON or id on as fragment arguments, then asks the fragment to
 * load on every resume. The action icon dials the feature's support phone and is hidden when none
 * is configured. close finishes with a fade-in and a top-to-bottom exit animation.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Feature;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CustomerJobModalActivity extends ModalActivity {
    private StarterFragment jobFragment;
    private Bundle extras;
    private String featureId;
    /**
     * Feature config wrapper, read here only for the support phone number.
     */
    private WorkforceSettings connectionState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        featureId = extras.getString("feature_id");
        Feature feature = new SettingsService(this, level).getSettings().getFeature(featureId);
        connectionState = new WorkforceSettings(feature.getConfig());
        // A blank support phone hides the dial icon.
        if (StringUtils.isBlank(connectionState.getSupportPhone())) {
            hideActionIcon();
        }

        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        jobFragment = openAuthorHome();
        fragmentTransaction.replace(R.id.fragment_container, jobFragment).commit();
    }

    private StarterFragment openAuthorHome() {
        // Both item and item_id are copied as given, even when absent; the fragment decides which
        // one to use.
        StarterFragment customerFragment = new CustomerJobFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", featureId);
        args.putString("item", extras.getString("item"));
        args.putString("item_id", extras.getString("item_id"));
        customerFragment.setArguments(args);
        return customerFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // load is requested on every resume, not only the first, so the fragment runs its loading
        // again each time this screen returns to the foreground.
        jobFragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return "Job";
    }

    @Override
    protected void onActionClick() {
        // ACTION_DIAL opens the dialer with the tel: number filled in but does not place the call.
        // enableAction is called right after the dialer starts.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + connectionState.getSupportPhone()));
        startActivity(intent);
        enableAction();
    }

    @Override
    protected int getActionIconRes() {
        return R.drawable.notification_phone;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void loadSettings() {
    }
}
