/*
 * Connects the six view fields of a ChallengeTasksAdapter row holder to their views, and clears
 * them again. ButterKnife.bind in the holder's constructor creates this class, and unbind undoes
 * that work.
 */
package io.aida.plato.activities.challenges;

import agency.tango.android.avatarview.views.AvatarView;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTasksAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChallengeTasksAdapter.ViewHolder target;

    public ChallengeTasksAdapter$ViewHolder_ViewBinding(ChallengeTasksAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws at once, naming the field, if the inflated row lacks that id or holds
        // a view of another type. The layout ids and the holder fields must therefore stay in
        // step.
        target.taskImage = Utils.findRequiredViewAsType(source, R.id.task_image, "field 'taskImage'", CircleImageView.class);
        target.statusImage = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'statusImage'", CircleImageView.class);
        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", AvatarView.class);
        target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    }

  @Override
  public void unbind() {
    ChallengeTasksAdapter.ViewHolder target = this.target;
    // Setting this.target to null first means a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskImage = null;
    target.statusImage = null;
    target.profileImage = null;
    target.points = null;
    target.topBar = null;
    target.bottomBar = null;
  }
}
