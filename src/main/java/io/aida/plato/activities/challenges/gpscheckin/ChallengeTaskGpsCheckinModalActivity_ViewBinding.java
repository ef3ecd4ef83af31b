/*
 * Binds the modal activity's check-in button, task image and distance text to views found by id in
 * source; findRequiredViewAsType throws if one is missing or of another type. unbind clears the
 * three fields once, and a second call throws IllegalStateException because target is already
 * null.
 */
package io.aida.plato.activities.challenges.gpscheckin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskGpsCheckinModalActivity_ViewBinding implements Unbinder {
  private ChallengeTaskGpsCheckinModalActivity target;

  public ChallengeTaskGpsCheckinModalActivity_ViewBinding(
      ChallengeTaskGpsCheckinModalActivity target, View source) {
    this.target = target;

    target.checkin = Utils.findRequiredViewAsType(source, R.id.check_in, "field 'checkin'", Button.class);
    target.taskImage = Utils.findRequiredViewAsType(source, R.id.task_image, "field 'taskImage'", CircleImageView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengeTaskGpsCheckinModalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes the check above reject repeat calls.
    this.target = null;

    target.checkin = null;
    target.taskImage = null;
    target.distance = null;
  }
}
