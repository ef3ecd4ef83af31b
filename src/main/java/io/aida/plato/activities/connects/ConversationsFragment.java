/*
 * Each time the fragment is ready, it loads one merged list of chats and private messages through
 * MergedListService. An inner adapter shows that list, and its view holders open the right screen
 * for the tapped entry. Every successful load replaces both the list and the adapter. While its
 * view exists, the fragment listens on the EventBus for read conversations and zeroes the unread
 * badge of the matching chat in place. For a chat, a tap sends its identity, partner id and name
 * to the conversation modal. For a private message, it sends the message's JSON, id and type to
 * the comments modal.
 */
package io.aida.plato.activities.connects;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Chat;
import io.aida.plato.model.EntryList;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.model.Respondent;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.MergedListService;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.Arrays;

/**
 * The signed-in user's chats followed by their private messages, with unread counts; a chat opens
 * the conversation, a private message its replies.
 */
public class ConversationsFragment extends StarterFragment {

    private MergedListService conversationService;
    /**
     * Starts empty, so a read event that arrives before the first load finds no entry.
     */
    private EntryList conversations = new EntryList();
    private ConversationsAdapter adapter;
    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationService = new MergedListService(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered while the view exists; onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    // An opened conversation shows no unread count any more.
    public void onEvent(ConversationReadEvent event) {
        Respondent entry = conversations.findByIdentity(event.conversationId);
        // Only chats have their unread count cleared here. A private message with that identity is
        // left alone, and nothing changes before the adapter exists.
        if (entry instanceof Chat && adapter != null) {
            ((Chat) entry).setUnreadCount(0);
            // The whole list is rebound because the position of the changed entry is not tracked.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        loadConversations();
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.configure(list);
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    private void loadConversations() {
        conversationService.loadMergedList(new Callback<EntryList>() {
            @Override
            public void onResult(boolean success, EntryList result) {
                // A failed load, or one that returns after the fragment is detached, leaves the
                // current list on screen.
                if (success && isAttached()) {
                    conversations = result;
                    // A new adapter is built each time, and the old one is dropped with the
                    // previous list.
                    adapter = new ConversationsAdapter();
                    list.setLayoutManager(new LinearLayoutManager(getActivity()));
                    list.setAdapter(createAdapter(adapter));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversations;
    }

    @Override
    protected void loadContent() {
        // Only starts the entrance animation; the data comes from onReady.
        animateIn();
    }

    private class ConversationsAdapter extends RecyclerView.Adapter<ConversationViewHolder> {

        @Override
        public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConversationViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.conversation_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ConversationViewHolder holder, int position) {
            Respondent entry = conversations.get(position);
            holder.entry = entry;
            holder.name.setText(entry.getName());
            // A count of 0 hides the badge, but the text is set in both cases: for example "3" is
            // shown, and "0" is set but hidden.
            holder.unread.setVisibility(entry.getCount() > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(String.valueOf(entry.getCount()));
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }

    private class ConversationViewHolder extends BaseViewHolder {

        private final TextView name;
        private final TextView unread;
        /**
         * Reassigned on every bind, so a recycled row's click always opens the entry the row
         * currently shows.
         */
        private Respondent entry;

        ConversationViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            unread = (TextView) itemView.findViewById(R.id.unread);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every entry that is not a Chat is taken to be a PrivateMessage.
                    startActivity(entry instanceof Chat ? openChat((Chat) entry) : openReplies((PrivateMessage) entry));
                }
            });
            // Theme styles are applied once, when the holder is created, not on each bind.
            theme.applyCardStyle(itemView, Arrays.asList(name));
            theme.applyAccentStyle(unread, Arrays.asList(unread));
        }
    }

    // The chat continues with the first participant who is not the signed-in user.
    private Intent openChat(Chat chat) {
        Intent intent = new Intent(getActivity(), ConversationModalActivity.class);
        // The signed-in identity is read from preferences on each tap, so a change of user is
        // picked up without reloading the list.
        Attendee other = chat.findAnswer(PrefsStore.getAttendeeIdentity(getActivity()));
        new IntentBuilder(intent)
                .put("level", level)
                .put("conversation_id", chat.getIdentity())
                .put("to_id", other.getId())
                .put("name", chat.getName())
                .build();
        return intent;
    }

    private Intent openReplies(PrivateMessage message) {
        Intent intent = new Intent(getActivity(), CommentsModalActivity.class);
        // The message goes out as its toString text under "data", with getId2 as the identity and
        // getSubtitle as the type.
        new IntentBuilder(intent)
                .put("level", level)
                .put("data", message.toString())
                .put("identity", message.getId2())
                .put("type", message.getSubtitle())
                .build();
        return intent;
    }
}
