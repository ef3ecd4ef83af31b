/*
 * Binds a paged list of announcements to presentation cards in a RecyclerView. The constructor
 * tints three icons with the theme's secondary color once and creates a single
 * PresentationEngagementRepository for the session and feature. Every holder made by
 * createItemHolder receives these same bitmaps and that same store, so like state and icons are
 * shared by all rows. Binding takes the announcement at the position in the filtered items and
 * hands it to the holder's bind.
 */
package io.aida.plato.activities.presentations;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.Level;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.AnnouncementList;
import io.aida.plato.repository2.PresentationEngagementRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class PresentationAdapter extends PagedListAdapter {
    private final Level session;
    private final String featureId;
    private final LayoutInflater inflater;
    private Context context;
    private final PresentationEngagementRepository likesStore;
    private final ThemeHelper theme;
    protected StringResolver presenter;
    private final Bitmap likeBitmap;
    private final Bitmap commentBitmap;
    private final Bitmap likedBitmap;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createItemHolder, which inflates the same layout whatever viewType is
        // passed.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder of this adapter comes from createItemHolder.
        bindItem((PresentationViewHolder) viewHolder, position);
    }

    public PresentationAdapter(Context context, AnnouncementList presentations, EndlessScrollListener loadMoreListener,
                               View loaderView, Level session,
                               String featureId, ThemeHelper theme,
                               StringResolver presenter) {

        super(presentations, loadMoreListener, loaderView);
        this.session = session;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // One store for the whole list, so a like recorded from one row is seen by any later bind
        // that looks up the same identity.
        this.likesStore = new PresentationEngagementRepository(context, session, featureId);
        this.theme = theme;
        this.presenter = presenter;

        // Tinting happens here, once per adapter, rather than once for each row created.
        likeBitmap = ImageUtils.tint(context, R.drawable.like, theme.getSecondaryColor());
        commentBitmap = ImageUtils.tint(context, R.drawable.comments, theme.getSecondaryColor());
        likedBitmap = ImageUtils.tint(context, R.drawable.like_filled, theme.getSecondaryColor());
    }

    public PresentationViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; the parent
        // only supplies layout params.
        View view = inflater.inflate(R.layout.presentation_item, parent, false);
        return new PresentationViewHolder(view, context, session, featureId, likesStore, theme, presenter, likeBitmap, commentBitmap, likedBitmap);
    }

    public void bindItem(PresentationViewHolder viewHolder, int position) {
        // The position indexes the filtered list, not the full one, so it must come from the same
        // filtered view the adapter reports counts for.
        viewHolder.bind(((Announcement) getFilteredItems().get(position)));
    }

}
