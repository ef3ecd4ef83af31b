/*
 * A list of sites parsed from a JSON array, with copying and filtering by name.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class SiteList extends ArrayList<Site> {

    public SiteList() {
    }

    public SiteList copy(){
        SiteList copy = new SiteList();
        // The new list holds the same Site objects, so adding or removing sites in one list does
        // not change the other.
        copy.addAll(this);
        return copy;
    }

    public SiteList(JSONArray jsonArray) {
        final int size = jsonArray.length();
        for(int i=0;i<size;i++){
            add(new Site(JsonUtils.getJSONObject(jsonArray, i)));
        }
    }

    public SiteList filterByName(String siteName) {
        SiteList filtered = new SiteList();
        for(Site site:this){
            // A case-insensitive substring match, so "ex" matches "Expo". An empty search string
            // matches every site.
            if(site.getName().toLowerCase().contains(siteName.toLowerCase())){
                filtered.add(site);
            }
        }
        return filtered;
    }
}
