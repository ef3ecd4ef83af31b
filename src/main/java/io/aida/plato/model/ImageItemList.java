/*
 * A list of image items that the constructors sort by the items' natural order. filterCached keeps
 * only the images whose derived local file already exists in the directory that FileUtils gives
 * for a Level, and returns them as a new sorted list.
 */
package io.aida.plato.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.Level;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.JsonUtils;

public class ImageItemList extends ArrayList<ImageItem> {

    public ImageItemList() {

    }

    public ImageItemList(Collection<? extends ImageItem> collection) {
        super(collection);
        // Sorting relies on ImageItem being Comparable through RankedItem.
        Collections.sort(this);
    }

    public ImageItemList(JSONArray jItems) {
        for (int i = 0; i < jItems.length(); i++) {
            JSONObject jItem = JsonUtils.getObject(jItems, i);
            add(new ImageItem(jItem));
        }
        // Sorting happens once, after every element is added, so the JSON array's order is not
        // kept.
        Collections.sort(this);
    }


    /**
     * If the directory lookup throws IOException, the method returns an empty list instead of
     * passing the error on.
     */
    public ImageItemList filterCached(Context context, Level level) {
        File dir;
        try {
            dir = FileUtils.getDirectory(context, level);
        } catch (IOException e) {
            return new ImageItemList();
        }
        List<ImageItem> result = new ArrayList<>();
        // Each item is checked as a file named by getLocalFileName inside that directory.
        for (ImageItem imageItem : this)
            if (new File(dir, imageItem.getLocalFileName()).exists())
                result.add(imageItem);
        // The collection constructor sorts the survivors again.
        return new ImageItemList(result);
    }


}
