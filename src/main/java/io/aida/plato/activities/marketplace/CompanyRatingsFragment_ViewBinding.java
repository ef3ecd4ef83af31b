/*
 * Binds a CompanyRatingsFragment's list field to the RecyclerView with id list in source, throwing
 * if it is missing or of another type. unbind nulls the field and drops the target.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompanyRatingsFragment_ViewBinding implements Unbinder {
    private CompanyRatingsFragment target;

    public CompanyRatingsFragment_ViewBinding(CompanyRatingsFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CompanyRatingsFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
    }
}
