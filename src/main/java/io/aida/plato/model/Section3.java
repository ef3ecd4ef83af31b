/*
 * Section parsed from JSON: its columns as SummaryFields, a section type and a column count. A
 * missing type defaults to 0 and a missing column count to 4, whatever the number of entries in
 * the columns array.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Section3 extends JsonModel {

    final private SummaryFieldList columns;
    final private int sectionType;
    final private int columnCount;

    public Section3(final JSONObject json) {
        super(json.toString());
        this.columns = new SummaryFieldList(JsonUtils.getArray(json, "columns"));
        this.sectionType = JsonUtils.getInt(json, "section_type", 0);
        this.columnCount = JsonUtils.getInt(json, "column_count", 4);
    }

    public int getColumnCount() { return columnCount; }
    public SummaryFieldList getColumns() { return columns; }
    public int getSectionType() { return sectionType; }

}
