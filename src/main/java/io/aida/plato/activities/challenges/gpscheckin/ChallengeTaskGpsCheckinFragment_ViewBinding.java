/*
 * Wires the fragment's check-in button and task image to views found by id in source, throwing if
 * a view is absent or of the wrong type. unbind nulls both fields and can run once; a second call
 * throws IllegalStateException.
 */
package io.aida.plato.activities.challenges.gpscheckin;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskGpsCheckinFragment_ViewBinding implements Unbinder {
  private ChallengeTaskGpsCheckinFragment target;

  public ChallengeTaskGpsCheckinFragment_ViewBinding(ChallengeTaskGpsCheckinFragment target,
      View source) {
    this.target = target;

    target.submit = Utils.findRequiredViewAsType(source, R.id.check_in, "field 'submit'", Button.class);
    target.taskImage = Utils.findRequiredViewAsType(source, R.id.task_image, "field 'taskImage'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    ChallengeTaskGpsCheckinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above catches repeat calls.
    this.target = null;

    target.submit = null;
    target.taskImage = null;
  }
}
