/*
 * Syncs the presentations an attendee has scheduled and keeps one reminder notification for each
 * scheduled item. BaseSyncManager sends items to the feature's /presentations/<id>/schedule
 * address and stores them in UserPresentationScheduleRepository. save adds the reminder on top of
 * the base save.
 */
package io.aida.plato.repository2;

import android.content.Context;
import android.os.Bundle;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.presentations.SendPresentationScheduleReminder;
import io.aida.plato.components.notifications.NotificationScheduler;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.model.ScheduledItem;
import io.aida.plato.store.UserPresentationScheduleRepository;

import java.util.Date;

public class PresentationScheduleRepository extends BaseSyncManager<ScheduledItem> {


    public PresentationScheduleRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new UserPresentationScheduleRepository(context, level, PrefsStore.getAttendeeIdentity(context), featureId));
    }


    @Override
    public String getUrl(String id) {

        return level.getFeatureJsonUrl(featureId, String.format("/presentations/%s/schedule", id));
    }

    @Override
    public void save(ScheduledItem item) {
        // The item is stored first, then any earlier reminder for its item id is cancelled and a
        // new one set, so saving the same item again moves its reminder instead of adding a second
        // one.
        super.save(item);
        final NotificationScheduler scheduler = new NotificationScheduler(context);
        scheduler.cancel("AIDA_MEETING_NOTIFICATION", item.getItemId(),  SendPresentationScheduleReminder.class);
        final Bundle data = new Bundle();
        data.putParcelable("level", level);
        data.putString("feature_id", featureId);
        data.putString("presentation_schedule", item.toString());
        // remind 30 minutes before the scheduled time
        final long time = item.getScheduledDate().getTime() - 1800000L;
        scheduler.schedule(new Date(time), "AIDA_MEETING_NOTIFICATION", item.getItemId(), SendPresentationScheduleReminder.class, data);

    }
}
