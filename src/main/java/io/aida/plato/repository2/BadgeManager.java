/*
 * Lists badges and awards them to attendees. Each request is signed with the current attendee from
 * UserManager, which reads the identity saved in preferences. Results arrive through a Callback,
 * with false and null on any failure.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Card;
import io.aida.plato.model.CardList;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

public class BadgeManager {

	private final Context context;
	private final Level config;
	private final UserManager userManager;

	public BadgeManager(Context context, Level config) {
		this.context = context;
		this.config = config;
		this.userManager = new UserManager(context, config);
	}

	/**
	 * The badge list comes from the level's "badges/list" JSON URL, and the response array is
	 * wrapped in a CardList.
	 */
	public void fetchBadges( final Callback<CardList> callback) {
		final Attendee currentUser = userManager.getCurrentUser();
		String url = config.getJsonUrl("badges/list");
		HttpRequestFactory.create(context.getApplicationContext(), currentUser).load(url).asString().withResponse().setCallback(new JsonCallback() {

			@Override
			protected void onSuccess(String json) {
				callback.onResult(true, new CardList(JsonUtils.parseArray(json)));
			}

			@Override
			protected void onFailure(int arg0, String arg1) {
				callback.onResult(false, null);
			}

		});
	}

	/**
	 * Posts the badge id and reason as multipart fields to the target attendee's assign_badge URL.
	 * The request is signed as the current user, not the target, and success yields the attendee
	 * parsed from the reply.
	 */
	public void assignBadge(final Attendee attendee, final Card card, String message, final Callback<Attendee> callback) {
		final Attendee currentUser = userManager.getCurrentUser();
		String url = config.getJsonUrl("users/"+ attendee.getId() + "/assign_badge");
		HttpRequestFactory.create(context.getApplicationContext(), currentUser).load("POST", url)
				.setMultipartParameter("badge_id", card.getId())
				.setMultipartParameter("reason", message).asString().withResponse().setCallback(new JsonCallback() {
			@Override
			protected void onSuccess(String json) {
				callback.onResult(true, new Attendee(JsonUtils.parseObject(json)));
			}
			@Override
			protected void onFailure(int arg0, String arg1) {
				callback.onResult(false, null);
			}
		});

	}

}
