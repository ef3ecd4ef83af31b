/*
 * Report definition parsed from JSON: an id, a type, source and target group ids, and title and
 * description templates. appliesTo looks only at the target group: it passes "to_group_id" to
 * Attendee.hasGroup.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobReport extends JsonModel {

    final private String id;
    final private String reportType;
    final private String fromGroupId;
    final private String toGroupId;
    final private String titleTemplate;
    final private String descriptionTemplate;

    public JobReport(JSONObject json)
    {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");;
        this.reportType = JsonUtils.getString(json, "report_type");
        this.fromGroupId = JsonUtils.getString(json, "from_group_id");
        this.toGroupId = JsonUtils.getString(json, "to_group_id");
        this.titleTemplate = JsonUtils.getString(json, "title_template");
        this.descriptionTemplate = JsonUtils.getString(json, "description_template");
    }

    public String getId() { return id; }

    public boolean appliesTo(final Attendee attendee) {
        return attendee.hasGroup(toGroupId);
    }

}
