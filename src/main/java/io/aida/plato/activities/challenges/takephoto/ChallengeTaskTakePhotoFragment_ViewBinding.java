package io.aida.plato.activities.challenges.takephoto;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.a.b_2;

import io.aida.plato.components.aspectviews.AspectImageView;

import me.zhanghai.android.materialprogressbar.R;

/**
 * Binds the image and submit views of the photo fragment from its inflated layout.
 */
public class ChallengeTaskTakePhotoFragment_ViewBinding implements Unbinder {
  private ChallengeTaskTakePhotoFragment target;

  public ChallengeTaskTakePhotoFragment_ViewBinding(ChallengeTaskTakePhotoFragment target,
      View source) {
    this.target = target;

    // The image id is taken from the material progress bar library's R class, so the layout's
    // image id must resolve to that shared id.
    target.image = b_2.a(source, R.id.image, "field 'image'", AspectImageView.class);
    target.submit = b_2.a(source, io.aida.plato.app.R.id.submit, "field 'submit'", Button.class);
  }
}
