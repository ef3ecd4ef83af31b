/*
 * Binds the coming-soon label of ComingSoonFragment from the given root view into its field, and
 * unbind clears it.
 */
package io.aida.plato.activities.marketplace;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ComingSoonFragment_ViewBinding implements Unbinder {
  private ComingSoonFragment target;

  public ComingSoonFragment_ViewBinding(ComingSoonFragment target, View source) {
    this.target = target;

    target.comingSoon = Utils.findRequiredViewAsType(source, R.id.coming_soon_label, "field 'comingSoon'", TextView.class);
  }

  @Override
  public void unbind() {
    ComingSoonFragment target = this.target;
    // Bindings can be cleared only once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comingSoon = null;
  }
}
