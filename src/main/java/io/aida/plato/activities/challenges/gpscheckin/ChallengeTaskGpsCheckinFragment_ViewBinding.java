package io.aida.plato.activities.challenges.gpscheckin;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.a.b_2;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.app.R;

/**
 * Binds the check-in button and task image from the inflated view into the fragment's fields by
 * resource id.
 */
public class ChallengeTaskGpsCheckinFragment_ViewBinding implements Unbinder {
  private ChallengeTaskGpsCheckinFragment target;

  public ChallengeTaskGpsCheckinFragment_ViewBinding(ChallengeTaskGpsCheckinFragment target,
      View source) {
    this.target = target;

    // The field name text is used only in the error raised when the view is missing or has the
    // wrong type.
    target.submit = b_2.a(source, R.id.check_in, "field 'submit'", Button.class);
    target.taskImage = b_2.a(source, R.id.task_image, "field 'taskImage'", CircleImageView.class);
  }
}
