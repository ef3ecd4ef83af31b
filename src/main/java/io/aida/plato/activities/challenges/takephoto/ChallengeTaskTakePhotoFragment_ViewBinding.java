/*
 * Binds the fragment's image and submit fields to the views with those ids under a given root
 * view, and sets both fields back to null on unbind. findRequiredViewAsType throws if either view
 * is missing or has the wrong type.
 */
package io.aida.plato.activities.challenges.takephoto;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.AspectImageView;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskTakePhotoFragment_ViewBinding implements Unbinder {
  private ChallengeTaskTakePhotoFragment target;

  public ChallengeTaskTakePhotoFragment_ViewBinding(ChallengeTaskTakePhotoFragment target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", AspectImageView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  public void unbind() {
    ChallengeTaskTakePhotoFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.submit = null;
  }
}
