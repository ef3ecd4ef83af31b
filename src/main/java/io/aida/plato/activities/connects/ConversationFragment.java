/*
 * Shows a one-to-one chat with the account in to_id. It either loads an existing conversation by
 * id or starts a new one with the first message sent. onCreate reads the arguments and any locally
 * known conversation from the Badge service. loadContent fetches messages, showing loading and
 * retry overlays as it goes, and setupViews wires the send and retry buttons. A ValueHolder event
 * from the EventBus sets the conversation id and fetches newer messages, which are appended to the
 * MessageAdapter. As a DataSource, load toggles the mute state and getCount returns the matching
 * icon; while resumed, Plato.currentAccount holds the partner id.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ChatList;
import io.aida.plato.model.Comment2;
import io.aida.plato.model.CommentList2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Badge;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

import org.json.JSONObject;

public class ConversationFragment extends StarterFragment implements DataSource {

    protected View loadingOverlay;
    private View loadingContainer;
    private ProgressWheel progressWheel;
    private TextView loadingText;
    protected View retryOverlay;
    private View retryContainer;
    protected Button retryButton;
    private TextView retryText;
    private View container;
    private RecyclerView messageList;
    private Badge chatService;
    private MessageAdapter messageAdapter;
    /**
     * Starts empty so setupAdapter can attach an adapter before any fetch; later fetch results
     * replace it.
     */
    private CommentList2 messages = new CommentList2();
    private View editContainer;
    private ImageView sendButton;
    private EditText messageInput;
    private String toId;
    private Chat conversation;
    private String conversationId;
    protected StringResolver localizer;
    /**
     * True while a send request is in flight; taps on the send button are ignored until the
     * callback clears it.
     */
    private boolean sending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Level level = args.getParcelable("level");
        this.conversationId = args.getString("conversation_id");
        this.toId = args.getString("to_id");

        this.chatService = new Badge(getActivity(), level);
        // Without an id the chat is new, and conversation stays null until a fetch or the first
        // send sets it.
        if(this.conversationId != null) {
            this.conversation = this.chatService.getConversation(this.conversationId);
        }

        this.localizer = new StringResolver(getActivity(), level);
    }

    @Override
    protected void onReady() {
        if(StringUtils.isNotEmpty(this.conversationId)) {
            // Each onReady with a known id marks the conversation read and posts
            // ConversationReadEvent to EventBus subscribers.
            this.chatService.markAsRead(this.conversationId);
            ConversationReadEvent event = new ConversationReadEvent(this.conversationId);
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Registration here is paired with unregistering in onDestroyView, so events arrive only
        // while a view exists for onEvent to update.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void onEvent(final ValueHolder valueHolder) {
        // The event may be posted from any thread. The handler moves the id change and the load
        // onto the main thread, where views are touched. Passing false fetches only messages newer
        // than the adapter's last one.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                conversationId = valueHolder.getValue();
                loadConversation(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This static field is shared state: it holds the partner id while this screen is resumed
        // and is cleared on pause.
        Plato.currentAccount = toId;
    }

    @Override
    public void onPause() {
        Plato.currentAccount = null;
        super.onPause();
    }

    @Override
    public void refresh() {
        theme.applySecondaryButtonStyle(Arrays.asList(retryButton));
        theme.applyCardStyle(retryContainer, Arrays.asList(retryText));
        theme.applyCardStyle(loadingContainer, Arrays.asList(loadingText));
        theme.applyCardBackground(editContainer);
        theme.applyCardBackgrounds(Arrays.asList(new TextView[]{messageInput}));
        messageInput.setHintTextColor(theme.getCardTextColor());
        // The send icon is re-tinted with the card text colour, the same colour used for the input
        // hint.
        sendButton.setImageBitmap(ImageUtils.tintedBitmap(getActivity(), R.drawable.chat_send, theme.getCardTextColor()));
        theme.applyGradientBackground(getView());
        progressWheel.setBarColor(theme.getCardTextColor());
    }

    @Override
    public void loadSettings() {
        this.messageList = (RecyclerView)getView().findViewById(R.id.list);
        this.container = getView().findViewById(R.id.container);

        this.loadingOverlay = getView().findViewById(R.id.loading_overlay);
        this.loadingContainer = getView().findViewById(R.id.loading_container);
        this.loadingText = (TextView)getView().findViewById(R.id.loading_text);
        this.progressWheel = (ProgressWheel)getView().findViewById(R.id.progress_wheel);

        this.retryOverlay = getView().findViewById(R.id.retry_overlay);
        this.retryContainer = getView().findViewById(R.id.retry_container);
        this.retryText = (TextView)getView().findViewById(R.id.retry_text);
        this.retryButton = (Button)getView().findViewById(R.id.retry);

        this.sendButton = (ImageView)getView().findViewById(R.id.send);
        this.messageInput = ((EditText) getView().findViewById(R.id.text));
        this.editContainer = getView().findViewById(R.id.edit_container);

        // Both overlays start hidden; loadConversation and loadMessages show them as a fetch
        // progresses.
        this.loadingOverlay.setVisibility(View.GONE);
        this.retryOverlay.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sending) {
                    String message = messageInput.getText().toString();
                    if (StringUtils.isEmpty(message)) {
                        Toaster.show(getActivity(), localizer.getString("connectmessage.message.type_message"));
                    } else {
                        // Half alpha marks the button as busy. Both callbacks restore full alpha
                        // and clear sending, whether or not the request succeeded.
                        sendButton.setAlpha(0.5f);
                        sending = true;
                        // Without a conversation id the first message starts a new conversation
                        if (StringUtils.isEmpty(conversationId)) {
                            chatService.startConversation(message, toId, new Callback<String>() {
                                @Override
                                public void onResult(boolean success, String newMessage) {
                                    sendButton.setAlpha(1f);
                                    sending = false;
                                    if (success) {
                                        // The reply is parsed as JSON holding "conversation" and
                                        // "message" objects. A missing key yields an empty
                                        // JSONObject rather than null.
                                        JSONObject jsonResult = JsonUtils.parse(newMessage);
                                        conversation = new Chat(JsonUtils.optObject(jsonResult, "conversation", new JSONObject()));
                                        messageAdapter.addMessage(new Comment2(JsonUtils.optObject(jsonResult, "message", new JSONObject())));
                                        // The input is cleared only on success, so the text of a
                                        // failed message stays in the field.
                                        messageInput.setText("");
                                    } else {
                                        Toaster.show(getActivity(), localizer.getString("connect_message.message.error"));
                                    }
                                }
                            });
                        } else {
                            chatService.sendMessage(message, conversationId, new Callback<Comment2>() {
                                @Override
                                public void onResult(boolean success, Comment2 newMessage) {
                                    sendButton.setAlpha(1f);
                                    sending = false;
                                    if (success) {
                                        messageAdapter.addMessage(newMessage);
                                        messageInput.setText("");
                                        // Scrolls toward the end so the appended message comes
                                        // into view.
                                        messageList.smoothScrollToPosition(messageAdapter.getItemCount());
                                    } else {
                                        Toaster.show(getActivity(), localizer.getString("connect_message.message.error"));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true shows the loading overlay again while the fetch runs.
                loadConversation(true);
            }
        });

        // An empty adapter is attached immediately, so the list has an adapter before any fetch
        // completes.
        setupAdapter();
    }

    private void loadConversation(final boolean showLoading) {
        // While conversation is null, the full conversation list is fetched and searched for
        // conversationId; a miss or a failed fetch shows the retry overlay.
        if(this.conversation == null) {

            if(showLoading) {
                this.container.setVisibility(View.GONE);
                this.retryOverlay.setVisibility(View.GONE);
                this.loadingOverlay.setVisibility(View.VISIBLE);
                this.progressWheel.spin();
            }

            this.chatService.fetchConversations(new Callback<ChatList>() {
                @Override
                public void onResult(boolean success, ChatList conversations) {
                    if(success) {
                        if(isAttached()) {
                            conversation = conversations.findById(conversationId);
                            if(conversation != null) {
                                loadMessages(showLoading);
                            } else {
                                loadingOverlay.setVisibility(View.GONE);
                                retryOverlay.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if(isAttached()) {
                            loadingOverlay.setVisibility(View.GONE);
                            retryOverlay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            loadMessages(showLoading);
        }
    }

    private void loadMessages(final boolean initial) {
        if(initial) {
            this.container.setVisibility(View.GONE);
            this.retryOverlay.setVisibility(View.GONE);
            this.loadingOverlay.setVisibility(View.VISIBLE);
            this.progressWheel.spin();

            // The initial load passes "" for both bounds, then replaces messages and rebuilds the
            // adapter from the result.
            this.chatService.fetchMessages(this.conversationId, "", "", new Callback<CommentList2>() {
                @Override
                public void onResult(boolean success, CommentList2 messages) {
                    if(success && isAttached()) {
                        ConversationFragment.this.messages = messages;
                        setupAdapter();
                        loadingOverlay.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                    } else if(isAttached()) {
                        // On failure while attached the error is shown and retry is offered.
                        Toaster.show(getActivity(), localizer.getString("connect_message.message.load_error"));
                        loadingOverlay.setVisibility(View.GONE);
                        retryOverlay.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Only fetch messages newer than the last one shown
            String fromTs = (messageAdapter != null)?messageAdapter.getLastTimestamp():"";
            // fromTs is one second past the newest shown message, for example "12346" when that
            // message was at 12345 s. It is "" when no adapter exists.
            this.chatService.fetchMessages(this.conversationId, "", fromTs, new Callback<CommentList2>() {
                @Override
                public void onResult(boolean success, CommentList2 messages) {
                    if(success) {
                        ConversationFragment.this.messages = messages;
                        for (Comment2 message : messages) {
                            // Each message is appended separately, so the adapter notifies one
                            // insertion per message.
                            messageAdapter.addMessage(message);
                        }
                        messageList.smoothScrollToPosition(messageAdapter.getItemCount());
                    } else {
                        Toaster.show(getActivity(), localizer.getString("connect_message.message.load_error"));
                        loadingOverlay.setVisibility(View.GONE);
                        retryOverlay.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void setupAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // stackFromEnd anchors the items at the bottom, so the newest messages sit just above the
        // input.
        llm.setStackFromEnd(true);

        this.messageAdapter = new MessageAdapter(getActivity(), messages, this.level);
        this.messageList.setLayoutManager(llm);
        this.messageList.setHasFixedSize(true);
        RecyclerView.Adapter wrapAdapter = createAdapter(messageAdapter);
        this.messageList.setAdapter(wrapAdapter);
    }

    // Toggles the mute state of the conversation and reports the new state
    @Override
    public void load(final Callback<Object> callback) {
        // Without a conversation there is nothing to mute, so failure is reported at once.
        if(this.conversation == null) {
            callback.onResult(false, null);
        } else {
            Badge service = new Badge(getActivity(), level);
            service.updateMuted(this.conversation.getIdentity(),
                    (!this.conversation.isMuted()),
                    new Callback<Void>() {
                @Override
                public void onResult(boolean success, Void result) {
                    if(success) {
                        // The local flag flips only after the server accepts the opposite state;
                        // the callback then reports the new muted value as a boolean.
                        conversation.setMuted(!conversation.isMuted());
                        if(conversation.isMuted()) {
                            callback.onResult(true, true);
                        } else {
                            callback.onResult(true, false);
                        }
                    } else {
                        callback.onResult(false, null);
                        Toaster.show(getActivity(), localizer.getString("my_chat.message.mute_error"));
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        // Returns a drawable id rather than a count. The muted icon is used only when a
        // conversation exists and is muted; otherwise the unmuted icon is returned.
        return (this.conversation != null && this.conversation.isMuted())?R.drawable.muted_black:R.drawable.unmuted_black;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversation;
    }

    @Override
    protected void loadContent() {
        // With an id, loading starts first. setupAdapter then attaches an adapter at once, and a
        // successful initial fetch replaces it later. Without an id, only the empty list is shown.
        if(StringUtils.isNotEmpty(this.conversationId)) {
            loadConversation(true);
        }
        setupAdapter();
        animateIn();
    }
}
