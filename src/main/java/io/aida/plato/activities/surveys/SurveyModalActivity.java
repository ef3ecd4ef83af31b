/*
 * Hosts a pager SurveyFragment in a modal screen. onCreate reads the feature id, builds the
 * fragment with the level and the feature, item and question ids from the launching extras, and
 * places it in the fragment container. onResume then calls load on it every time the activity
 * resumes. close finishes with a fade-in and top-to-bottom exit animation, and the title comes
 * from the feature stored in appData.
 */
package io.aida.plato.activities.surveys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.activities.surveys.pager.SurveyFragment;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

/**
 * Modal that shows one survey as question pages, opened at the question named by the
 * "question_id" extra; the title is the feature's name.
 */
public class SurveyModalActivity extends ModalActivity {

    private LoadingFragment fragment;
    private String featureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before createSurveyFragment, which copies it into the fragment's arguments.
        featureId = extras.getString("feature_id");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createSurveyFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionIcon();
    }

    private LoadingFragment createSurveyFragment() {
        // This SurveyFragment is the one imported from the pager package, not the list fragment of
        // the same name in this package.
        SurveyFragment fragment = new SurveyFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", featureId);
        args.putString("item_id", extras.getString("item_id"));
        args.putString("question_id", extras.getString("question_id"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.load();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return appData.getFeature(featureId).getName();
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
