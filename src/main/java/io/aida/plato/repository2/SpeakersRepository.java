/*
 * Loads speakers, modelled as an attendee list, from the "speakers" resource into a speaker store.
 * getFilter returns an empty string, so this list's URLs carry no filter value.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.SpeakerStore;

public class SpeakersRepository extends BaseItemManager<AttendeeList> {

    @Override
    protected String getResourceName() {
        return "speakers";
    }

    public SpeakersRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new SpeakerStore(context, authorToken, level));
    }

    @Override
    protected String getFilter() {
        return "";
    }
}
