/*
 * Collects per-category star ratings and free-text feedback for one company and submits them with
 * CompanyRepository.rateCompany. onCreate parses the "company" argument, and loadContent inflates
 * one row per company category into the container. Each user change on a row's bar writes that
 * category's id and value into the shared ratings JSONObject. The submit button sits behind
 * LoginGate.requireLogin and sends the company id, that object and the feedback text. It disables
 * itself while the request runs, and the hosting activity finishes on success.
 */
package io.aida.plato.activities.marketplace;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Company;
import io.aida.plato.model.Group;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CompanyRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCompanyRatingFragment extends StarterFragment {

    @BindView(R.id.category_ratings_container)
    LinearLayout categoryRatingsContainer;

    @BindView(R.id.feedback)
    EditText feedback;

    @BindView(R.id.submit)
    Button submit;

    /**
     * Holds only the categories the user has touched, keyed by category id; untouched categories
     * are absent rather than zero. It is not reset when the rows are rendered again.
     */
    private JSONObject ratings = new JSONObject();

    private LayoutInflater inflater;
    private CompanyRepository repository;
    private Company company;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        company = new Company(JsonUtils.parse(arguments.getString("company")));
        inflater = getActivity().getLayoutInflater();
        repository = new CompanyRepository(getActivity(), level);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if user has already logged in
                LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Disabled and dimmed to half opacity while the request runs, so repeated
                        // taps cannot send the same rating twice.
                        submit.setEnabled(false);
                        submit.setAlpha(0.5f);

                        // Feedback is sent as typed, even when empty, together with whatever
                        // ratings holds at this moment.
                        repository.rateCompany(company.getId(), ratings, feedback.getText().toString(), new Callback<Company>() {
                            @Override
                            public void onResult(boolean isSuccessful, Company response) {
                                if (isAttached()) {
                                    if (isSuccessful) {
                                        Toaster.show(getActivity(), "rating saved");
                                        getActivity().finish();
                                    } else {
                                        Toaster.show(getActivity(), "Saving rating failed");
                                    }
                                    // Restored after both outcomes, but only while attached; on
                                    // success this happens after finish has already been
                                    // requested.
                                    submit.setAlpha(1);
                                    submit.setEnabled(true);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void renderCategoryRatings() {
        // Old rows are cleared first, so calling loadContent again does not duplicate the rows.
        categoryRatingsContainer.removeAllViews();
        for (final Group category : company.getCategories()) {
            // Inflated without a parent; addView at the end of the loop attaches it to the
            // container.
            View categoryRatingField = inflater.inflate(R.layout.category_rating_field, null, false);
            final TextView categoryName = (TextView) categoryRatingField.findViewById(R.id.category_name);
            final MaterialRatingBar rating = (MaterialRatingBar) categoryRatingField.findViewById(R.id.rating);
            theme.applyTextColors(categoryRatingField, Arrays.asList(categoryName));
            // Only a layered progress drawable is tinted. The layer at index 2 gets the theme
            // highlight color with SRC_ATOP, which keeps its shape and replaces its color; any
            // other drawable type keeps its default colors.
            if (rating.getProgressDrawable() instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) rating.getProgressDrawable();
                Drawable star = layerDrawable.getDrawable(2);
                star.setColorFilter(theme.getHighlightColor(), PorterDuff.Mode.SRC_ATOP);
            }
            categoryName.setText(category.getName());
            rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user-made changes are stored. The reset to 0 below fires this listener
                    // with fromUser false, so it does not write back into ratings.
                    if (fromUser) {
                        try {
                            // The float is stored as a number and replaces any earlier value; for
                            // example, a bar set to 3.5 stores 3.5 under that category's id.
                            ratings.put(category.getId(), rating);
                        } catch (JSONException e) {
                            // JSONObject.put throws for names or values it cannot hold; the bar is
                            // then reset so the screen does not show a rating that was not
                            // recorded.
                            Toaster.show(getActivity(), "Unable to set rating");
                            ratingBar.setRating(0f);
                        }
                    }
                }
            });
            categoryRatingsContainer.addView(categoryRatingField);
        }
    }

    @Override
    public void refresh() {
        theme.applyBackground(getView());
        theme.styleButtons(Arrays.asList(submit));
        theme.applyTextColors(feedback, Arrays.asList(feedback));
    }

    @Override
    public void onRefreshEvent(ComponentEvent message) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_company_rating;
    }

    @Override
    protected void loadContent() {
        // Rows are built here rather than in setupViews, so each loadContent rebuilds them from
        // company.getCategories().
        renderCategoryRatings();
        animateIn();
    }
}
