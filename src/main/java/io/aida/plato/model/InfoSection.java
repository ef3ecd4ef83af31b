/*
 * Holds one titled block of text parsed from JSON and exposes its position as the rank used when
 * lists of sections are sorted.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class InfoSection extends RankedItem<InfoSection> {

    // [
    //  {"additional_screens": [  ],
    //   "title": "fff",
    //   "content": "xx",
    //   "position": 0,
    //   "id": "808da0e2-ae0e-4af5-9195-a45b70688e55"
    //   }
    //    ]

    private final String title;
    private final String content;
    private final int position;

    public InfoSection(JSONObject json) {
        super(json.toString());

        this.title = JsonUtils.getString(json, "title");
        this.content = JsonUtils.getString(json, "content");
        // A missing position becomes 0, so sections without one share rank 0 with any sent at 0.
        this.position = JsonUtils.getInt(json, "position", 0);

    }

    @Override
    public int getRank() {
        // InfoSectionList's sort orders sections by this value through the RankedItem comparison.
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
