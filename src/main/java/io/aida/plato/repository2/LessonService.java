/*
 * Item manager for the "lessons" resource, storing ModuleList data in a LessonTable; all loading
 * and storing comes from BaseItemManager, which this class configures with only a table and a
 * resource name.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ModuleList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.LessonTable;

public class LessonService extends BaseItemManager<ModuleList> {

    public LessonService(Context context, String resourceKey, Level session) {
        super(context, resourceKey, session, new LessonTable(context, resourceKey, session));
    }

    @Override
    protected String getResourceName() {
        return "lessons";
    }
}
