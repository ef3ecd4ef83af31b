/*
 * Common RecyclerView.ViewHolder superclass that only passes the item view to the parent
 * constructor.
 */
package io.aida.plato.activities.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

}
