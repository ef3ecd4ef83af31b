package io.aida.plato.activities.marketplace;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.org.R;

public class CompanyMessageFragment_ViewBinding implements Unbinder {
  private CompanyMessageFragment target;

  /**
   * Binds the twelve views used by the message fragment. It runs when loadSettings calls
   * ButterKnife.bind, so none of these fields can be read before that call.
   */
  public CompanyMessageFragment_ViewBinding(CompanyMessageFragment target, View source) {
    this.target = target;

    target.commentEdit = Utils.a(source, R.id.comment_edit, "field 'commentEdit'", EditText.class);
    target.editContainer = Utils.findRequiredView(source, R.id.edit_container, "field 'editContainer'");
    // The field called progress is the posting spinner shown while a comment is sent. The overlay
    // spinner is a separate view, bound below.
    target.progress = Utils.a(source, R.id.posting_progress, "field 'progress'", ProgressWheel.class);
    target.list = Utils.a(source, R.id.list, "field 'list'", RecyclerView.class);
    target.overlayProgress = Utils.a(source, R.id.overlay_progress, "field 'overlayProgress'", ProgressWheel.class);
    // The overlay covers the comment list while comments are loading.
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.person = Utils.a(source, R.id.person, "field 'person'", TextView.class);
    target.subject = Utils.a(source, R.id.subject, "field 'subject'", TextView.class);
    target.message = Utils.a(source, R.id.message, "field 'message'", TextView.class);
    target.profileImage = Utils.a(source, R.id.profile_image, "field 'profileImage'", AvatarView.class);
    target.companyImage = Utils.a(source, R.id.company_image, "field 'companyImage'", AvatarView.class);
    target.companyMessageCard = Utils.findRequiredView(source, R.id.company_message_card, "field 'companyMessageCard'");
  }
}
