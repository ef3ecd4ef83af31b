/*
 * Shows the three latest titled feed entries of one feature as a home-screen card. A timeline
 * repository scoped to the feature's id supplies entries. startRefresh syncs it and, on success,
 * redraws through loadData, then schedules itself again thirty seconds later, so polling goes on
 * until pause clears the handler. loadData drops entries with a blank title and fills up to three
 * fixed slots, each with a name, a relative time, a message and an image.
 */
package io.aida.plato.activities.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.model.Post2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.TimelineItemsRepository;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Predicate;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class PostCard extends BaseCard {

    /**
     * Assigned only after the base constructor returns, so it is still null during loadSettings,
     * refresh and setupViews.
     */
    private final TimelineItemsRepository repository;
    private final PrettyTime prettyTime;
    private TextView title;
    private TextView name1;
    private TextView time1;
    private TextView message1;
    private ImageView image1;
    private View separator1;
    private TextView name2;
    private TextView time2;
    private TextView message2;
    private ImageView image2;
    private View separator2;
    private TextView name3;
    private TextView time3;
    private TextView message3;
    private ImageView image3;
    private View separator3;

    public PostCard(Context context, Level level, Feature feature, View view, StarterFragment fragment, ThemeHelper theme, StringResolver strings) {
        super(context, level, feature, view, fragment, theme, strings);
        this.repository = new TimelineItemsRepository(context, feature.getId(), level);
        // Relative times are formatted in the locale AppConstants returns for this context.
        prettyTime = new PrettyTime().setLocale(AppConstants.getLocale(context));
    }

    @Override
    protected void startRefresh() {
        // The sync result is not drawn directly; on success loadData reads from the repository
        // again, so both paths render the same way.
        repository.sync(new Callback<FeedEntryList>() {
            @Override
            public void onResult(boolean success, FeedEntryList posts) {
                if (success) {
                    loadData();
                }
            }
        });

        // Poll for new entries every 30 seconds
        handler = new Handler();
        // A new Handler bound to the calling thread's Looper is made on each call, and pause
        // removes only what is queued on the latest one, which is the runnable posted here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, 30000L);
    }

    @Override
    protected void loadData() {
        repository.load(new SafeCallback<FeedEntryList>(fragment) {

            @Override
            protected void onResult(boolean success, FeedEntryList posts) {
                // Keeps only entries whose title is not blank; for example, five entries with two
                // blank titles leave three, which fill all three slots.
                List<FeedEntry> feedEntries = CollectionFilter.filter(posts, new Predicate<FeedEntry>() {
                    @Override
                    public boolean test(FeedEntry feedEntry) {
                        return StringUtils.isNotBlank(feedEntry.getTitle());
                    }
                });
                // Slots past the list size are left as they were, so with two entries the third
                // slot keeps whatever it showed before.
                int size = feedEntries.size();
                if (size > 0) {
                    FeedEntry feedEntry = feedEntries.get(0);
                    // The name line shows the entry's id.
                    name1.setText(feedEntry.getId());
                    time1.setText(prettyTime.format(feedEntry.getCreatedAt()));
                    message1.setText(feedEntry.getTitle());
                    // Entries whose subtitle is exactly "Post" are cast to Post2 and show the
                    // author's photo; any other entry shows its own image URL.
                    if (feedEntry.getSubtitle().equals("Post")) {
                        // RGB_565 decodes at two bytes per pixel instead of four and has no alpha
                        // channel.
                        Picasso.with(context).load(((Post2) feedEntry).getUser().getPhotoUrl()).config(Bitmap.Config.RGB_565).into(image1);
                    }
                    else {
                        Picasso.with(context).load(feedEntry.getImageUrl()).config(Bitmap.Config.RGB_565).into(image1);
                    }
                }
                if (size > 1) {
                    FeedEntry feedEntry = feedEntries.get(1);
                    name2.setText(feedEntry.getId());
                    time2.setText(prettyTime.format(feedEntry.getCreatedAt()));
                    message2.setText(feedEntry.getTitle());
                    if (feedEntry.getSubtitle().equals("Post")) {
                        Picasso.with(context).load(((Post2) feedEntry).getUser().getPhotoUrl()).config(Bitmap.Config.RGB_565).into(image2);
                    }
                    else {
                        Picasso.with(context).load(feedEntry.getImageUrl()).config(Bitmap.Config.RGB_565).into(image2);
                    }
                }
                if (size > 2) {
                    FeedEntry feedEntry = feedEntries.get(2);
                    name3.setText(feedEntry.getId());
                    time3.setText(prettyTime.format(feedEntry.getCreatedAt()));
                    message3.setText(feedEntry.getTitle());
                    if (feedEntry.getSubtitle().equals("Post")) {
                        Picasso.with(context).load(((Post2) feedEntry).getUser().getPhotoUrl()).config(Bitmap.Config.RGB_565).into(image3);
                    }
                    else {
                        Picasso.with(context).load(feedEntry.getImageUrl()).config(Bitmap.Config.RGB_565).into(image3);
                    }
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        // Three parallel sets of slot views; loadData writes only these numbered slots, while
        // title gets only the styling applied in refresh.
        title = (TextView) view.findViewById(R.id.title);
        name1 = (TextView) view.findViewById(R.id.name1);
        time1 = (TextView) view.findViewById(R.id.time1);
        message1 = (TextView) view.findViewById(R.id.message1);
        image1 = (ImageView) view.findViewById(R.id.image1);
        separator1 = view.findViewById(R.id.card_separator1);
        name2 = (TextView) view.findViewById(R.id.name2);
        time2 = (TextView) view.findViewById(R.id.time2);
        message2 = (TextView) view.findViewById(R.id.message2);
        image2 = (ImageView) view.findViewById(R.id.image2);
        separator2 = view.findViewById(R.id.card_separator2);
        name3 = (TextView) view.findViewById(R.id.name3);
        time3 = (TextView) view.findViewById(R.id.time3);
        message3 = (TextView) view.findViewById(R.id.message3);
        image3 = (ImageView) view.findViewById(R.id.image3);
        separator3 = view.findViewById(R.id.card_separator3);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {
        // Dereferences every slot view, so it needs loadSettings to have run first, an order the
        // base constructor keeps.
        theme.applyCardStyle(view, Arrays.asList(name1, name2, name3, time1, time2, time3));
        theme.applyCardTextStyleBold(Arrays.asList(title, message1, message2, message3));
        separator1.setBackgroundColor(theme.getCardTextColor());
        separator2.setBackgroundColor(theme.getCardTextColor());
        separator3.setBackgroundColor(theme.getCardTextColor());
    }

}
