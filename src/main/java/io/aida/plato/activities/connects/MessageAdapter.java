/*
 * Renders a CommentList2 as chat bubbles. Messages whose user id matches the stored attendee
 * identity go on the right, all others on the left, each with a time shown relative to now. The
 * adapter keeps the list it was given and appends to that same list in addMessage.
 * getLastTimestamp gives the lower bound that the conversation screen uses to fetch only newer
 * messages. Each holder colours its text and its two bubble backgrounds from the Level's theme.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Comment2;
import io.aida.plato.model.CommentList2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private final CommentList2 messages;
    private final ThemeHelper cardStyler;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * PrettyTime formats each message time relative to now, in the app's locale.
     */
    private final org.ocpsoft.prettytime.PrettyTime timeFormatter;
    /**
     * Read once at construction, so a later change to the stored identity is seen only by a newly
     * built adapter.
     */
    private final String currentUserId;

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MessageAdapter.MessageViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    public MessageAdapter(Context context, CommentList2 messages, Level level) {
        this.timeFormatter = new org.ocpsoft.prettytime.PrettyTime().setLocale(AppConstants.getLocale(context));
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.cardStyler = new ThemeHelper(context, level);
        this.currentUserId = PrefsStore.getAttendeeIdentity(context);
    }

    public MessageAdapter.MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(
                R.layout.connect_message_item,
                parent,
                false));
    }

    public void bindMessage(MessageAdapter.MessageViewHolder holder, int position) {
        Comment2 message = messages.get(position);
        // Own messages go on the right, everyone else's on the left
        if(message.getUserId().equals(currentUserId)) {
            holder.rightContainer.setVisibility(View.VISIBLE);
            holder.leftContainer.setVisibility(View.GONE);
            holder.message = message;
            holder.messageRight.setText(message.getText());
            holder.timeRight.setText(timeFormatter.format(message.getTime()));
        } else {
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
            holder.message = message;
            holder.messageLeft.setText(message.getText());
            holder.timeLeft.setText(timeFormatter.format(message.getTime()));
        }
    }

    // Seconds since the epoch just after the newest message, or "" when there are none
    public String getLastTimestamp() {
        if(messages.size() > 0) {
            Comment2 lastItem = messages.get(messages.size() - 1);
            // Example: a last message at 12,345,678 ms gives 12345 s, and adding one yields
            // "12346"; integer division drops the sub-second part. The newest message is taken
            // from the end, so the list must be ordered oldest first.
            long timeInSeconds = (lastItem.getTime().getTime() / 1000);
            Long lastTimestamp = timeInSeconds + 1L;
            return lastTimestamp.toString();
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void addMessage(Comment2 message) {
        this.messages.add(message);
        // After the add, the new item sits at size minus one; with four messages already present,
        // position 4 is notified. Notifying one insertion lets RecyclerView add that row without
        // rebinding the others.
        notifyItemInserted(messages.size() - 1);
    }

    public class MessageViewHolder extends BaseViewHolder {

        public Comment2 message;
        public final TextView messageRight;
        public final TextView timeRight;
        private final View itemView;
        private final View rightContainer;
        private final View leftContainer;
        public final TextView messageLeft;
        public final TextView timeLeft;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.messageRight = (TextView) this.itemView.findViewById(R.id.message_right);
            this.timeRight = (TextView) this.itemView.findViewById(R.id.time_right);
            this.rightContainer = this.itemView.findViewById(R.id.right_container);

            this.messageLeft = (TextView) this.itemView.findViewById(R.id.message_left);
            this.timeLeft = (TextView) this.itemView.findViewById(R.id.time_left);
            this.leftContainer = this.itemView.findViewById(R.id.left_container);

            applyStyles();
        }

        public void applyStyles() {
            cardStyler.applyCardTextStyle(
                    Arrays.asList(messageRight, timeRight, messageLeft, timeLeft));

            ((GradientDrawable) rightContainer.getBackground()).setColor(cardStyler.getCardColor());
            ((GradientDrawable) leftContainer.getBackground()).setColor(cardStyler.getCardColor());
        }

    }
}
