/*
 * Binds the twelve view fields of CompanyMessageFragment to the views of its layout and clears
 * them again on unbind. The constructor runs through ButterKnife.bind in the fragment's
 * loadSettings, and it must run before any code touches those fields. Each lookup throws if its id
 * is missing or the view there has the wrong class. unbind may run only once and resets every
 * field to null.
 */
package io.aida.plato.activities.marketplace;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompanyMessageFragment_ViewBinding implements Unbinder {
  private CompanyMessageFragment target;

  public CompanyMessageFragment_ViewBinding(CompanyMessageFragment target, View source) {
    this.target = target;

    target.commentEdit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
    target.editContainer = Utils.findRequiredView(source, R.id.edit_container, "field 'editContainer'");
    // progress is bound to posting_progress and overlayProgress to overlay_progress. These are two
    // distinct wheels, and swapping the ids would change which spinner shows while a comment is
    // posting.
    target.progress = Utils.findRequiredViewAsType(source, R.id.posting_progress, "field 'progress'", ProgressWheel.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.overlayProgress = Utils.findRequiredViewAsType(source, R.id.overlay_progress, "field 'overlayProgress'", ProgressWheel.class);
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.person = Utils.findRequiredViewAsType(source, R.id.person, "field 'person'", TextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", AvatarView.class);
    target.companyImage = Utils.findRequiredViewAsType(source, R.id.company_image, "field 'companyImage'", AvatarView.class);
    target.companyMessageCard = Utils.findRequiredView(source, R.id.company_message_card, "field 'companyMessageCard'");
  }

  @Override
  public void unbind() {
    CompanyMessageFragment target = this.target;
    // The stored target is cleared before the fields, so a repeated call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentEdit = null;
    target.editContainer = null;
    target.progress = null;
    target.list = null;
    target.overlayProgress = null;
    target.overlay = null;
    target.person = null;
    target.subject = null;
    target.message = null;
    target.profileImage = null;
    target.companyImage = null;
    target.companyMessageCard = null;
  }
}
