/*
 * Binds a CompanyMessagesFragment's list and newMessage fields to the views with the matching ids
 * in source. Utils.findRequiredViewAsType throws if a view is missing or has the wrong type.
 * unbind nulls both fields and drops the target.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CompanyMessagesFragment_ViewBinding implements Unbinder {
    private CompanyMessagesFragment target;

    public CompanyMessagesFragment_ViewBinding(CompanyMessagesFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.newMessage = Utils.findRequiredViewAsType(source, R.id.new_message, "field 'newMessage'", Button.class);
    }

    @Override
    public void unbind() {
        CompanyMessagesFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.newMessage = null;
    }
}
