/*
 * Binds the subject and message fields and the send button for NewCompanyMessageFragment, and
 * releases them on unbind.
 */
package io.aida.plato.activities.marketplace;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NewCompanyMessageFragment_ViewBinding implements Unbinder {
  private NewCompanyMessageFragment target;

  public NewCompanyMessageFragment_ViewBinding(NewCompanyMessageFragment target, View source) {
    this.target = target;

    // Required lookups: a missing id, or a view that is not the declared type, makes Utils throw
    // an error that names the field.
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.sendMessage = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'sendMessage'", Button.class);
  }

  @Override
  public void unbind() {
    NewCompanyMessageFragment target = this.target;
    // Guards against a double unbind; the three fields are then nulled so the fragment no longer
    // holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
    target.message = null;
    target.sendMessage = null;
  }
}
