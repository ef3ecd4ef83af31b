/*
 * Binds the three views of a survey question row to the fields of
 * SurveyQuestionsAdapter.ViewHolder, and sets them back to null on unbind.
 */
package io.aida.plato.activities.surveys.questionslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SurveyQuestionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SurveyQuestionsAdapter.ViewHolder target;

  public SurveyQuestionsAdapter$ViewHolder_ViewBinding(SurveyQuestionsAdapter.ViewHolder target,
      View view) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the view is missing or has
    // another type.
    target.question = Utils.findRequiredViewAsType(view, R.id.question, "field 'question'", TextView.class);
    target.status = Utils.findRequiredViewAsType(view, R.id.status, "field 'status'", TextView.class);
    target.image = Utils.findRequiredViewAsType(view, R.id.survey_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    SurveyQuestionsAdapter.ViewHolder target = this.target;
    // Clearing target after the first unbind makes any second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question = null;
    target.status = null;
    target.image = null;
  }
}
