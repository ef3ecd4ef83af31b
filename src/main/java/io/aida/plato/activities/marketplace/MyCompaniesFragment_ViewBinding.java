/*
 * Looks up the list and the create button for MyCompaniesFragment and nulls them on unbind.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class MyCompaniesFragment_ViewBinding implements Unbinder {
  private MyCompaniesFragment target;

  public MyCompaniesFragment_ViewBinding(MyCompaniesFragment target, View source) {
    this.target = target;

    // Both views are required, so a layout that lacks either id, or holds the wrong view type,
    // throws here rather than later.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.createNewCompany = Utils.findRequiredViewAsType(source, R.id.create_new_company, "field 'createNewCompany'", Button.class);
  }

  @Override
  public void unbind() {
    MyCompaniesFragment target = this.target;
    // Calling unbind twice throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.createNewCompany = null;
  }
}
