/*
 * Binds a list of named bitmaps into navigation rows, one icon and one title per item. Each row is
 * inflated once from the given layout and then reused through a holder stored as the view's tag.
 * The theme helper styles the title when the row is created and supplies the color that tints the
 * icon on every bind.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.NamedBitmap;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;

import java.util.Arrays;
import java.util.List;

public class NavigationAdapter extends ArrayAdapter<NamedBitmap> {

    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    private ThemeHelper callback;

    public NavigationAdapter(Context context, int layoutResourceId, List<NamedBitmap> data, ThemeHelper callback) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutId = layoutResourceId;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NamedBitmap item = getItem(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // The theme style is applied only here, when the row is inflated, so recycled rows
            // keep it without applying it again.
            convertView = inflater.inflate(layoutId, null, false);
            holder.icon = (ImageView)convertView.findViewById(R.id.nav_icon);
            holder.title = (TextView)convertView.findViewById(R.id.nav_title);
            callback.applyPrimaryStyle(convertView,Arrays.asList(holder.title));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The icon is tinted again on each bind because a recycled row may have shown another
        // item's bitmap.
        holder.icon.setImageBitmap(ImageUtils.tint(this.context, item.getBitmap(), callback.getPrimaryTextColor()));
        holder.title.setText(item.getName());

        return convertView;
    }

    /**
     * Caches the two child views so that a reused row can skip findViewById.
     */
    private static class ViewHolder {
        private ImageView icon;
        private TextView title;
    }
}
