/*
 * Connects ChallengeTaskFragment's view fields and click handlers to a root view. The constructor
 * looks up each view by id, casts it to the field's type, and attaches debouncing click listeners
 * that call onComplete and startTask. unbind reverses this by nulling the fields, detaching both
 * listeners and dropping the target.
 */
package io.aida.plato.activities.challenges;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTaskFragment_ViewBinding implements Unbinder {
  private ChallengeTaskFragment target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View completedImageView;

  public ChallengeTaskFragment_ViewBinding(final ChallengeTaskFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups: a missing view, or one of the wrong type, throws, with the quoted text
    // naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.taskImage = Utils.findRequiredViewAsType(source, R.id.task_image, "field 'taskImage'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.completed_image, "field 'completedImage' and method 'onComplete'");
    target.completedImage = Utils.castView(view, R.id.completed_image, "field 'completedImage'", CircleImageView.class);
    completedImageView = view;
    // The debouncing listener lets a fast double tap run the handler once, so only one task screen
    // opens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onComplete();
      }
    });
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'startTask'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", Button.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startTask();
      }
    });
  }

  private View startView;

  @Override
  public void unbind() {
    ChallengeTaskFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.taskImage = null;
    target.completedImage = null;
    target.points = null;
    target.start = null;

    completedImageView.setOnClickListener(null);
    completedImageView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
