/*
 * Signs authors in and reads their organisations. A successful login stores the author record in
 * AuthorRepository and its id in PrefsStore. getCurrentAuthor later reads that id back and looks
 * the record up, and fetchOrganisations depends on it, failing at once when no author is stored.
 * Both network calls report through a Callback, with false and null on failure.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.AppConstants;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.SiteList;
import io.aida.plato.model.User;
import io.aida.plato.store.AuthorRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class AuthorManager {

	private Context context;
	private final AuthorRepository authorStore;

	public AuthorManager(Context context) {
		this.context = context;
		this.authorStore = new AuthorRepository(context);
	}

	/**
	 * The credentials go as body parameters to the fixed base URL, not to a site-level URL. On
	 * success the callback gets the author parsed from the response, while the id written to
	 * preferences comes from the copy the repository returns.
	 */
	public void loginAuthor(final String email, final String password, final Callback<User> callback) {
		String url = AppConstants.baseUrl + "/authors/auth.json";
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
			.setBodyParameter("email", email)
			.setBodyParameter("password", password).asString().withResponse().setCallback(new JsonCallback() {
			@Override
			protected void onSuccess(String json) {
				JSONObject obj = JsonUtils.parseObject(json);
				User author = new User(obj);
				User saved = authorStore.save(author.toString());
				PrefsStore.setAuthorIdentity(context, saved.getId());
				callback.onResult(true, author);
			}

			@Override
			protected void onFailure(int arg0, String arg1) {
				callback.onResult(false, null);
			}
		});
	}

	public void fetchOrganisations(final Callback<SiteList> callback) {
		final User author = getCurrentAuthor();
		if (author == null) {
			callback.onResult(false, null);
		} else {
			String url = String.format("%s/authors/%s/organisations.json", AppConstants.baseUrl, author.getId());
			HttpRequestFactory.create(context.getApplicationContext(), author).load(url).asString().withResponse().setCallback(new JsonCallback() {
				@Override
				protected void onSuccess(String json) {
					SiteList sites = new SiteList(JsonUtils.parseArray(json));
					callback.onResult(true, sites);
				}

				@Override
				protected void onFailure(int arg0, String arg1) {
					callback.onResult(false, null);
				}
			});
		}
	}

	/**
	 * Returns null when no author id is in preferences; otherwise the result is whatever the
	 * repository finds for that id.
	 */
	public User getCurrentAuthor() {
		String userId = PrefsStore.getAuthorIdentity(context);
		return userId != null ? loadAuthor(userId) : null;
	}

	private User loadAuthor(String id) {
		return authorStore.findByAuthorId(id);
	}
}
