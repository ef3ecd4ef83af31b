/*
 * Lists the leads (contacts) gathered through spin wheels, held in a store keyed by attendee
 * identity and author token. The constructor passes two false flags to the base list manager and
 * then sets readOnly. getUrl returns "spinwheels/leads" and ignores its token argument.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Contact;
import io.aida.plato.model.ContactList;
import io.aida.plato.repository2.base.BaseListManager;
import io.aida.plato.store.UserSpinwheelLeadRepository;

public class SpinwheelLeadsRepository extends BaseListManager<Contact, ContactList> {

    public SpinwheelLeadsRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new UserSpinwheelLeadRepository(
                context,
                level,
                PrefsStore.getAttendeeIdentity(context),
                authorToken
        ), false, false);

        this.readOnly = true;
    }

    @Override
    public String getUrl(String authorToken) {
        return UrlBuilder.buildUrl(level, "spinwheels/leads");
    }
}
