/*
 * LevelRepository subclass over the organisation_categories table, naming the whole table through
 * tableName rather than a suffix and reading stored JSON as a GroupList.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.GroupList;
import io.aida.plato.repository.LevelRepository;
import io.aida.plato.util.JsonUtils;

public class OrganisationCategoryRepository extends LevelRepository {

    @Override
    public Object fromJson(String json) {
        return deserialize(json);
    }

    public OrganisationCategoryRepository(Context context, Level scope){
        super(context, scope);
    }


    public GroupList deserialize(String json) {
        // Returns an empty GroupList for null input and otherwise parses the text as a JSON array.
        return (json == null) ? new GroupList() : new GroupList(JsonUtils.toJsonArray(json));
    }

    @Override
    protected String tableName() {
        return "organisation_categories";
    }
}
