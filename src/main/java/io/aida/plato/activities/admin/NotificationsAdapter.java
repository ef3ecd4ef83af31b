/*
 * Renders notifications as adaptive feed cards and, when not read-only, lets each card publish its
 * notification. A card's publish callback sends the notification by id through
 * NotificationPublishService. On success it calls the fragment's NotificationSentListener, which
 * reloads the list, and shows a localized success toast; otherwise it shows a failure toast. The
 * adapter keeps the list it was given and does not change it.
 */
package io.aida.plato.activities.admin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.model.Notification2;
import io.aida.plato.model.NotificationList;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.NotificationPublishService;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class NotificationsAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Held by reference, not copied; the fragment replaces the whole adapter rather than editing
     * this list.
     */
    private final NotificationList items;
    /**
     * True for the Sent tab; read-only cards get no publish listener.
     */
    private final boolean readOnly;
    private final Site config;
    private final NotificationSentListener listener;
    private final LayoutInflater inflater;
    private Level session;
    private final ThemeHelper actionHelper;
    private final NotificationPublishService sender;
    protected StringResolver strings;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((FeedItemViewHolder<Notification2>) holder, position);
    }

    public NotificationsAdapter(Context context, NotificationList data, boolean readOnly, Level session, NotificationSentListener listener) {
        this.context = context;
        this.items = data;
        this.readOnly = readOnly;
        this.session = session;
        this.config = session.getStore(context).getSite();
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.actionHelper = new ThemeHelper(context, session);
        this.sender = new NotificationPublishService(context, session);
        this.strings = new StringResolver(context, session);
    }

    public FeedItemViewHolder<Notification2> createCard(ViewGroup parent, int viewType) {
        FeedItemViewHolder<Notification2> vh = new FeedItemViewHolder(this.inflater.inflate(R.layout.adaptive_card, parent, false), session, this.context, this.actionHelper, false, false, true, null);

        if (!readOnly) {
            // Attached once, when the holder is created, not on each bind, so it must use the
            // Notification2 passed to it rather than a captured position.
            vh.setPublishListener(new Callback<Notification2>() {
                @Override
                public void onResult(boolean success, Notification2 data) {
                    // The send runs through the adapter's own NotificationPublishService, separate
                    // from the fragment's loader; both are built for the same level.
                    sender.publishById(data.getIdentity(), new Callback<Void>() {
                        @Override
                        public void onResult(boolean success, Void data) {
                            if (success) {
                                // The listener runs before the toast; in NotificationListFragment
                                // it calls onReady, which resets the list and fetches it again.
                                listener.onNotificationSent();
                                Toaster.show(context, strings.getString("admin.message.noti_success"));
                            } else {
                                Toaster.show(context, strings.getString("admin.message.noti_failed"));
                            }
                        }
                    });
                }
            });
        }
        return vh;
    }

    public void bindCard(FeedItemViewHolder<Notification2> holder, int i) {
        Notification2 entity = items.get(i);
        // Called before bind for every position, including holders that RecyclerView reuses from
        // other rows.
        holder.resetView();
        holder.bind(i, entity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface NotificationSentListener {
        void onNotificationSent();
    }
}
