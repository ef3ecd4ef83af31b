/*
 * Renders the polls of one feature as adaptive feed cards and, unless read-only, wires each card's
 * publish action to PollService. On a successful publish it calls the PollSentListener, which
 * PollListFragment uses to reload, then shows a localized success toast. A failure shows the
 * failure toast and leaves the list alone. The list passed in is kept by reference and only read.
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
import io.aida.plato.model.Poll;
import io.aida.plato.model.PollList;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PollService;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class PollsAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Not copied; PollListFragment swaps in a new adapter instead of editing this list.
     */
    private final PollList items;
    private final boolean readOnly;
    private final Site config;
    private final PollSentListener listener;
    private final LayoutInflater inflater;
    private Level session;
    private final ThemeHelper actionHelper;
    private final PollService sender;
    protected StringResolver strings;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((FeedItemViewHolder<Poll>) holder, position);
    }

    public PollsAdapter(Context context, PollList data, boolean readOnly, Level session, String featureId, PollSentListener listener) {
        this.context = context;
        this.items = data;
        this.readOnly = readOnly;
        this.session = session;
        this.config = session.getStore(context).getSite();
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.actionHelper = new ThemeHelper(context, session);
        // Built with the same feature id as the fragment's loader, so a publish acts on the
        // feature whose polls are listed.
        this.sender = new PollService(context, featureId, session);
        this.strings = new StringResolver(context, session);
    }

    public FeedItemViewHolder<Poll> createCard(ViewGroup parent, int viewType) {
        FeedItemViewHolder<Poll> vh = new FeedItemViewHolder(this.inflater.inflate(R.layout.adaptive_card, parent, false), session, this.context, this.actionHelper, false, false, true, null);

        if (!readOnly) {
            // Set once per holder, not per bind, so it works from the Poll handed to it instead of
            // a captured position; Sent-tab cards get no listener.
            vh.setPublishListener(new Callback<Poll>() {
                @Override
                public void onResult(boolean success, Poll data) {
                    sender.publishPoll(data.getIdentity(), new Callback<Void>() {
                        @Override
                        public void onResult(boolean success, Void data) {
                            if (success) {
                                // The listener runs first; in PollListFragment it calls onReady,
                                // which resets the list and fetches the polls again.
                                listener.onPollSent();
                                Toaster.show(context, strings.getString("admin.message.poll_success"));
                            } else {
                                Toaster.show(context, strings.getString("admin.message.poll_failed"));
                            }
                        }
                    });
                }
            });
        }
        return vh;
    }

    public void bindCard(FeedItemViewHolder<Poll> holder, int i) {
        Poll entity = items.get(i);
        // Reset before every bind, because holders are reused across positions.
        holder.resetView();
        holder.bind(i, entity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface PollSentListener {
        void onPollSent();
    }
}
