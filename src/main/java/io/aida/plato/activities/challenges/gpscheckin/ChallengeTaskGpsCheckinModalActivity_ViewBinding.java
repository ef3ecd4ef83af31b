package io.aida.plato.activities.challenges.gpscheckin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.app.R;

/**
 * Binds the check-in button, task image and distance text from the content view into the
 * activity's fields by resource id.
 */
public class ChallengeTaskGpsCheckinModalActivity_ViewBinding implements Unbinder {
  private ChallengeTaskGpsCheckinModalActivity target;

  public ChallengeTaskGpsCheckinModalActivity_ViewBinding(
      ChallengeTaskGpsCheckinModalActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when a view is missing or has the
    // wrong type.
    target.checkin = b_2.a(source, R.id.check_in, "field 'checkin'", Button.class);
    target.taskImage = b_2.a(source, R.id.task_image, "field 'taskImage'", CircleImageView.class);
    target.distance = b_2.a(source, R.id.distance, "field 'distance'", TextView.class);
  }
}
