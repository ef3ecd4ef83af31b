/*
 * Lists company messages as cards with subject, body, a sender-to-company line and two avatars,
 * and opens CompanyMessageModalActivity for the tapped message. Positions index the messages list
 * directly and getItemCount is its size. Both avatars on every card are loaded through one
 * PicassoLoader from the avatar view library, which is given a view, an image URL and a name.
 */
package io.aida.plato.activities.marketplace;

import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.model.CompanyMessageList;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class CompanyMessagesAdapter extends RecyclerView.Adapter<CompanyMessagesAdapter.CompanyMessageViewHolder> {

    private final CompanyMessageList messages;

    private final LayoutInflater inflater;

    private final ThemeHelper theme;

    private Level level;

    private Context context;

    /**
     * Created once in the constructor and shared by every bind.
     */
    private final agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;

    public CompanyMessagesAdapter(Context context, CompanyMessageList messages, Level level) {
        this.messages = messages;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        theme = new ThemeHelper(context, level);
        avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
    }

    @Override
    public CompanyMessageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView;
        itemView = inflater.inflate(R.layout.company_message_item, parent, false);
        return new CompanyMessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CompanyMessageViewHolder holder, final int position) {
        // Positions must stay below messages.size(), which getItemCount reports.
        final CompanyMessage m = messages.get(position);
        // Stored so the click listener, set once per holder, opens the message bound at tap time.
        holder.message = m;
        holder.subjectText.setText(m.getSubject());
        holder.messageText.setText(m.getMessage());
        // Builds the user's full name, then " to ", then the company name; both getUser and
        // getCompany must be non-null here.
        holder.personText.setText(m.getUser().getFullName() + " to " + m.getCompany().getName());
        Attendee user = m.getUser();
        // The first name goes to the loader as the avatar's name along with the photo URL.
        avatarLoader.loadImage(holder.profileImage, user.getPhotoUrl(), user.getFirstName());
        // The company avatar uses the logo URL and the company name in the same way.
        avatarLoader.loadImage(holder.companyImage, m.getCompany().getLogoUrl(), m.getCompany().getName());
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    public class CompanyMessageViewHolder extends BaseViewHolder {

        public CompanyMessage message;

        public final TextView subjectText;

        public final TextView messageText;

        public final TextView personText;

        public final AvatarView profileImage;

        public final AvatarView companyImage;

        private final View card;

        public CompanyMessageViewHolder(View itemView) {
            super(itemView);

            subjectText = (TextView) itemView.findViewById(R.id.subject);
            messageText = (TextView) itemView.findViewById(R.id.message);
            personText = (TextView) itemView.findViewById(R.id.person);
            card = itemView.findViewById(R.id.card);
            profileImage = (AvatarView)itemView.findViewById(R.id.profile_image);
            companyImage = (AvatarView) itemView.findViewById(R.id.company_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CompanyMessageModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("company_message", message.toString())
                            .apply();
                    context.startActivity(intent);
                }
            });
            // Card and text styles are set once per holder, at creation.
            applyStyle();
        }

        public void applyStyle() {
            // All three text views are styled together with the card.
            theme.applyCardStyle(this.card, Arrays.asList(personText, messageText, subjectText));
        }
    }
}
