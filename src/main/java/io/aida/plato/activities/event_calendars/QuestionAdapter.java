/*
 * Adapter that shows each question of a QuestionPostList as an adaptive_card through
 * FeedItemViewHolder. Each card shows a relative post time, an optional top text, the question's
 * id and the asker's photo. bindCard records the bound position on the holder, so the asynchronous
 * Picasso callbacks in loadImage can tell whether the holder has since been reused for another
 * row.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.FeedItemViewHolder;
import io.aida.plato.model.QuestionPost;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.model.Site;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class QuestionAdapter extends RecyclerView.Adapter {
	private Level feature;
	/**
	 * Formats question times relative to now, in the locale AppConstants gives for the context.
	 */
	private org.ocpsoft.prettytime.PrettyTime prettyTime;
	private LayoutInflater inflater;
	private final ThemeHelper cardHelper;
	private QuestionPostList questions;
	private Context context;
	private final Site session;

	public QuestionAdapter(Context context, Level feature,
			QuestionPostList questions) {
		super();
		this.feature = feature;
		prettyTime = new org.ocpsoft.prettytime.PrettyTime()
				.setLocale(AppConstants.getLocale(context));
		this.questions = questions;
		this.context = context;
		cardHelper = new ThemeHelper(context, feature);
		// The site is read once from the level's store when the adapter is built.
		session = feature.getStore(context).getSite();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCard(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCard((FeedItemViewHolder) holder, position);
	}

	public FeedItemViewHolder<QuestionPost> createCard(final ViewGroup parent, final int viewType) {
		// The inflater is created on the first card and reused for later ones.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		return new FeedItemViewHolder<QuestionPost>(inflater.inflate(
				R.layout.adaptive_card, parent, false), feature, context,
				cardHelper, false, false, true, null);

	}

	public void bindCard(final FeedItemViewHolder holder, final int pos) {
		// Cards are recycled, so the view is reset before new values are set, and the top text is
		// hidden when it is empty.
		holder.resetView();
		final QuestionPost item = questions.get(pos);
		// The position is stored on the holder for the image callbacks to compare against.
		holder.boundPosition = pos;
		holder.createdTime.setText(prettyTime
				.format(item.getTime()));
		if (StringUtils.isNotEmpty(item.getTitle4())) {
			holder.topDescription.setVisibility(View.VISIBLE);
			holder.topDescription.setText(item.getTitle4());
		} else {
			holder.topDescription.setVisibility(View.GONE);
		}
		holder.sourceName.setText(item.getId());
		holder.item = item;
		// The photo is requested only when the asker's photo URL is non-empty.
		loadImage(holder, pos, item.getUser().getPhotoUrl());

	}

	@Override
	public int getItemCount() {
		return questions.size();
	}

	private void loadImage(final FeedItemViewHolder holder, final int position,
			String thumbnail) {
		if (StringUtils.isNotEmpty(thumbnail)) {
			Picasso.with(context)
					.load(Uri.parse(thumbnail))
					.config(Bitmap.Config.RGB_565)
					.into(holder.sourceImage, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {
							// If the holder was rebound to another row before the load finished,
							// the image is loaded again from the holder's current item.
							if (position != holder.boundPosition) {
								Picasso.with(context)
										.load(holder.item.getPosition())
										.config(Bitmap.Config.RGB_565)
										.into(holder.sourceImage);
							}
						}

						@Override
						public void onError() {
							// A failed load falls back to loading from the holder's current item's
							// getPosition() value.
							Picasso.with(context)
									.load(holder.item.getPosition())
									.config(Bitmap.Config.RGB_565)
									.into(holder.sourceImage);
						}
					});
		}
	}
}
