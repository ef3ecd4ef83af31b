/*
 * Links MyQrCodeFragment's qrCode field to the view with id qr_code, and clears the field again on
 * unbind; a second unbind throws.
 */
package io.aida.plato.activities.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class MyQrCodeFragment_ViewBinding implements Unbinder {
  private MyQrCodeFragment target;

  public MyQrCodeFragment_ViewBinding(MyQrCodeFragment target, View source) {
    this.target = target;

    // Fails if the view is missing or is not an ImageView, naming the field in the message.
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyQrCodeFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCode = null;
  }
}
