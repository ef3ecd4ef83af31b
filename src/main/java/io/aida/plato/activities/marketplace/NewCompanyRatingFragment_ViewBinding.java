/*
 * Binds the category container, the feedback field and the submit button for
 * NewCompanyRatingFragment, and clears them on unbind.
 */
package io.aida.plato.activities.marketplace;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NewCompanyRatingFragment_ViewBinding implements Unbinder {
  private NewCompanyRatingFragment target;

  public NewCompanyRatingFragment_ViewBinding(NewCompanyRatingFragment target, View source) {
    this.target = target;

    // Each view is required and checked against its class; a missing id or a type mismatch throws
    // an error that names the field.
    target.categoryRatingsContainer = Utils.findRequiredViewAsType(source, R.id.category_ratings_container, "field 'categoryRatingsContainer'", LinearLayout.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    NewCompanyRatingFragment target = this.target;
    // Throws if unbind has already run, then drops the target before nulling its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryRatingsContainer = null;
    target.feedback = null;
    target.submit = null;
  }
}
