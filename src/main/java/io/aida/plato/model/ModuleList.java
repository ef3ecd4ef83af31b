/*
 * A PagedCollection of modules, built from a JSON array or from another collection. The find
 * methods walk every module, and every lesson item of each module, in order and return the first
 * match. With duplicate identities the earliest one wins.
 */
package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

/**
 * The learning modules of a feature, in array order. The find methods return null when no
 * module or lesson item has the identity.
 */
public class ModuleList extends PagedCollection<Module> {

    public ModuleList() {
    }

    public ModuleList(Collection<? extends Module> modules) {
        super(modules);
    }

    public ModuleList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Module(JsonUtils.getObjectAt(json, i)));
        }
    }

    @Override
    public PagedCollection<Module> createEmpty() {
        return new ModuleList(this);
    }

    public Module findModule(String identity) {
        for (Module module : this) {
            // identity must not be null, since equals is called on it; a module with a null
            // identity never matches.
            if (identity.equals(module.getIdentity())) return module;
        }
        return null;
    }

    public Announcement findPresentation(String identity) {
        for (Module module : this) {
            for (LessonItem item : module.getLessonItems()) {
                // The is check comes first because the getters for other kinds return null, so it
                // guards the dereference; the same holds in the two methods below.
                if (item.isPresentation() && identity.equals(item.getPresentation().getIdentity())) return item.getPresentation();
            }
        }
        return null;
    }

    public Assessment findAssessment(String identity) {
        for (Module module : this) {
            for (LessonItem item : module.getLessonItems()) {
                if (item.isAssessment() && identity.equals(item.getAssessment().getIdentity())) return item.getAssessment();
            }
        }
        return null;
    }

    public Poll2 findSurvey(String identity) {
        for (Module module : this) {
            for (LessonItem item : module.getLessonItems()) {
                if (item.isSurvey() && identity.equals(item.getSurvey().getIdentity())) return item.getSurvey();
            }
        }
        return null;
    }
}
