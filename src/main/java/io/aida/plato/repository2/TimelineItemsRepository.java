/*
 * Loads timeline entries and reshapes them before delivery. After the base load, it adds profile
 * images of users who have no "Post" among the server items. It drops posts whose ids are in the
 * locally recorded deleted-post list, and can put a profile card first. The deleted-post record is
 * cleared only when none of its ids matched, so the filter keeps applying while the server still
 * returns those posts.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.activities.timeline.PostSettings;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.model.LocalUserImage;
import io.aida.plato.model.LocalUserImageList;
import io.aida.plato.model.Post2;
import io.aida.plato.model.ProfileItem;
import io.aida.plato.model.StringList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.DeletedPostTable;
import io.aida.plato.store.TimelineItemStore;

public class TimelineItemsRepository extends BaseItemManager<FeedEntryList> {

    /**
     * Supplies the locally known user profile images that are merged into the feed.
     */
    private final ProfileService timelineStore;


    @Override
    protected String getResourceName() {
        return "timeline_items";
    }

    public TimelineItemsRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new TimelineItemStore(context, authorToken, level));
        this.timelineStore = new ProfileService(context, authorToken, level);
    }

    @Override
    public void load(final SafeCallback<FeedEntryList> callback) {
        // Wraps the caller's callback in one bound to the same host; it ignores the base load's
        // success flag and delivers true.
        super.load(new SafeCallback<FeedEntryList>(callback.getHost()) {
            @Override
            public void onResult(boolean success, FeedEntryList serverItems) {
                //add profile pictures of users who never posted something on the timeline
                LocalUserImageList localImageList = timelineStore.getProfile().getItems();

                FeedEntryList combinedList = new FeedEntryList();

                // Each image is checked against every server item, so the cost grows as images
                // times items.
                for (LocalUserImage localImage : localImageList) {
                    boolean addItem = true;
                    for (FeedEntry item : serverItems) {
                        // make sure that the item is not a post by the user
                        if (item.getSubtitle().equals("Post") && localImage.getUserId().equals(((Post2) item).getId2())) {
                            addItem = false;
                            break;
                        }
                    }

                    if (addItem) {
                        combinedList.add(localImage);
                    }
                }

                //filter out any deleted posts
                boolean isRefreshNeeded = false;
                // The deleted-post table is scoped by feature id and level.
                DeletedPostTable deletedPosts = new DeletedPostTable(context, featureId, level);
                StringList deletedPostIds = (StringList) deletedPosts.findOne();

                for (FeedEntry item : serverItems) {
                    // With deleted ids {"p7"}, a Post with identity p7 is skipped and the flag is
                    // set; every other entry, including non-Post ones, is kept after the images.
                    if (item.getSubtitle().equals("Post") && deletedPostIds.contains(item.getIdentity())) {
                        isRefreshNeeded = true;
                    } else {
                        combinedList.add(item);
                    }
                }

                // The table is deleted only when no returned post matched it, so the ids keep
                // filtering until the server no longer sends those posts.
                if (!isRefreshNeeded) {
                    deletedPosts.delete();
                }

                // Copies combinedList in its built order: profile images first, then the surviving
                // server items.
                FeedEntryList sortedCombinedList = new FeedEntryList(combinedList);
                //add profile card to timeline
                Feature feature = level.getConfig(context).findFeatureByKey(featureId);
                // The config of the feature with this feature id decides whether a profile card is
                // shown.
                boolean showProfileCard = new PostSettings(feature.getConfig()).showProfileCard();

                if (showProfileCard) {
                    // Index 0 puts the card ahead of every other entry.
                    sortedCombinedList.add(0, new ProfileItem());
                }

                callback.deliver(true, sortedCombinedList);
            }
        });
    }
}
