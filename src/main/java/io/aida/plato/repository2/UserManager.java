/*
 * Signs attendees in or up, keeps the signed-in attendee, and fetches data tied to that attendee.
 * Every login, registration and reset path that returns a user ends in handleAuthResponse, which
 * saves the record in UserRepository, puts its id in PrefsStore as the attendee identity, stores
 * poll answers and tags crash reports before calling back. getCurrentUser reads that identity
 * back, and the fetch methods stop with false and null when it is absent. logout undoes the
 * sign-in across preferences, Facebook, push token state, cookies, the AD token cache and each
 * enabled feature's cached data.
 */
package io.aida.plato.repository2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.microsoft.aad.adal.AuthenticationContext;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Feature;
import io.aida.plato.model.ItemList;
import io.aida.plato.model.PollVote;
import io.aida.plato.model.PrivateMessageList;
import io.aida.plato.model.QuizList;
import io.aida.plato.model.ScheduleList;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.UserRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.Dispatcher;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager {

	private Context context;
	/**
	 * Holds attendee records by id; which record is current is decided by the identity stored in
	 * PrefsStore.
	 */
	private final UserRepository userStore;
	private Level apiConfig;

	public UserManager(Context context, Level apiConfig) {
		this.context = context;
		this.apiConfig = apiConfig;
		this.userStore = new UserRepository(context);
	}

	/**
	 * Creates an account by posting profile data and social ids to the "users" URL, the same
	 * endpoint registerWithPassword uses, along with the device id from preferences. On success
	 * the reply is handled like a login, so the new attendee becomes the current user. On failure
	 * the callback gets false, the error code and null.
	 */
	public void registerUser(final String firstName, final String lastName, final String email, final String gender,
							 final String facebookId, final String facebookToken, final String linkedinId, String profilePic, final ErrorCallback<Attendee> callback) {
		String url = apiConfig.getJsonUrl("users");

		HttpRequestFactory.create(context.getApplicationContext()).load(url)
				.setBodyParameter("first_name", firstName)
				.setBodyParameter("last_name", lastName)
				.setBodyParameter("email", email)
				.setBodyParameter("gender", gender)
				.setBodyParameter("device_id", PrefsStore.getDeviceId(context))
				.setBodyParameter("fb_id", facebookId)
				.setBodyParameter("fb_token", facebookToken)
				.setBodyParameter("linked_in_id", linkedinId)
				.setBodyParameter("profile_pic", profilePic)
				.asString().withResponse().setCallback(new JsonCallback() {
			@Override
			protected void onSuccess(String json) {
				handleAuthResponse(json, 200, callback);
			}
			protected void onFailure(int errorCode, String errorMessage) {
				callback.onResult(false, errorCode, null);
			}
		});
	}

	/**
	 * Exchanges an AD id and token, plus name and email, for an attendee at "users/ad_auth". The
	 * result is handled as in the other logins.
	 */
	public void loginWithAd(String firstName, String lastName, String email,
							String adId, String adToken,
							final ErrorCallback<Attendee> callback) {

		String url = apiConfig.getJsonUrl("users/ad_auth");

		HttpRequestFactory.create(context.getApplicationContext()).load(url).setBodyParameter("first_name", firstName).setBodyParameter("last_name", lastName).setBodyParameter("email", email)
				.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).setBodyParameter("ad_id", adId).setBodyParameter("ad_token", adToken).asString().withResponse().setCallback(new JsonCallback() {

			protected void onSuccess(String json) {
				handleAuthResponse(json, 200, callback);
			}
			protected void onFailure(int errorCode, String errorMessage) {
				callback.onResult(false, errorCode, null);
			}
		});
	}

	/**
	 * The user is saved and its identity set before savePolls runs and before the callback is
	 * called. The status passed by every caller here is the fixed value 200; it is not read from
	 * the response.
	 */
	private void handleAuthResponse(String json, int status, ErrorCallback<Attendee> callback) {
		JSONObject obj = JsonUtils.parseObject(json);
		final Attendee attendee = new Attendee(obj);
		saveUser(attendee);
		savePolls(obj);
		// The Crashlytics user fields are set in an action handed to Dispatcher instead of being
		// set inline.
		Dispatcher.dispatch(new ActionCallback() {
			@Override
			public void run() {
				Crashlytics.setUserIdentifier(attendee.getId());
				Crashlytics.setUserEmail(attendee.getEmail());
				Crashlytics.setUserName(attendee.getFullName());
			}
		});
		callback.onResult(true, status, attendee);
	}

	/**
	 * The email and PIN go to "users/email_auth", and loginWithPhone below does the same with a
	 * phone number. Both hand success to handleAuthResponse and pass the error code to the
	 * callback on failure.
	 */
	public void loginWithEmail(String email, String pin, final ErrorCallback<Attendee> callback) {
		String url = this.apiConfig.getJsonUrl("users/email_auth");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
			.setBodyParameter("email", email)
			.setBodyParameter("pin", pin)
			.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {

				@Override
				protected void onSuccess(String json) {
					handleAuthResponse(json, 200, callback);
				}

				protected void onFailure(int errorCode, String errorMessage) {
					callback.onResult(false, errorCode, null);
				}
		});
	}

	public void loginWithPhone(String phone, String pin, final ErrorCallback<Attendee> callback) {
		String url = this.apiConfig.getJsonUrl("users/phone_auth");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
			.setBodyParameter("phone", phone)
			.setBodyParameter("pin", pin)
			.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {

			@Override
			protected void onSuccess(String json) {
				handleAuthResponse(json, 200, callback);
			}

			protected void onFailure(int errorCode, String errorMessage) {
				callback.onResult(false, errorCode, null);
			}
		});
	}

	/**
	 * Password login uses its own endpoint, "users/email_password_auth", separate from the
	 * PIN-based email login.
	 */
	public void loginWithPassword(String email, String password, final ErrorCallback<Attendee> callback) {
		String url = apiConfig.getJsonUrl("users/email_password_auth");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
			.setBodyParameter("email", email)
			.setBodyParameter("password", password)
			.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {
				protected void onSuccess(String json) {
					handleAuthResponse(json, 200, callback);
				}
				protected void onFailure(int errorCode, String errorMessage) {
					callback.onResult(false, errorCode, null);
				}
		});
	}

	/**
	 * The response body is ignored. The callback only learns whether the request succeeded, and
	 * its value is always null.
	 */
	public void requestPasswordReset(String email, final Callback<Void> callback) {
		String url = apiConfig.getJsonUrl("users/request_reset_password");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
			.setBodyParameter("email", email)
			.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {
				protected void onSuccess(String json) {
					callback.onResult(true, null);
				}
				protected void onFailure(int errorCode, String errorMessage) {
					callback.onResult(false, null);
				}
			});
	}

	/**
	 * Sends the reset code with the new password. A successful reset signs the attendee in through
	 * handleAuthResponse, as resetPin does for a new PIN.
	 */
	public void resetPassword(String code, String email, String password, final ErrorCallback<Attendee> callback) {
		String url = apiConfig.getJsonUrl("users/reset_password");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
				.setBodyParameter("code", code)
				.setBodyParameter("email", email)
				.setBodyParameter("password", password)
				.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {
			protected void onSuccess(String json) {
				handleAuthResponse(json, 200, callback);
			}
			protected void onFailure(int errorCode, String errorMessage) {
				callback.onResult(false, errorCode, null);
			}
		});
	}

	public void resetPin(String code, String email, String pin, final ErrorCallback<Attendee> callback) {
		String url = apiConfig.getJsonUrl("users/reset_pin");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
				.setBodyParameter("code", code)
				.setBodyParameter("email", email)
				.setBodyParameter("pin", pin)
				.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {
			protected void onSuccess(String json) {
				handleAuthResponse(json, 200, callback);
			}
			protected void onFailure(int errorCode, String errorMessage) {
				callback.onResult(false, errorCode, null);
			}
		});
	}

	/**
	 * The single name field is sent as first_name, and no last_name parameter is set.
	 */
	public void registerWithPassword(String name, String email, String password, final ErrorCallback<Attendee> callback) {
		String url = apiConfig.getJsonUrl("users");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
			.setBodyParameter("first_name",name)
			.setBodyParameter("email", email)
			.setBodyParameter("password", password)
			.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {
			protected void onSuccess(String json) {
				handleAuthResponse(json, 200, callback);
			}
			protected void onFailure(int errorCode, String jsonErrorMessage) {
				callback.onResult(false, errorCode, null);
			}
		});
	}

	/**
	 * Stores the poll answers carried in the login reply, but only when the current site has a
	 * feature named "Polls". Each element of "poll_answers" becomes a PollVote, saved through a
	 * PollAnswerService for that feature.
	 */
	private void savePolls(JSONObject obj) {
		Site site = apiConfig.getStore(context).getSite();
		Feature feature = site.findFeature("Polls");
		if (feature != null) {
			PollAnswerService service = new PollAnswerService(context, feature.getId(), apiConfig);
			JSONArray answers = JsonUtils.getArray(obj, "poll_answers");
			for (int i = 0; i < answers.length(); i++) {
				service.save(new PollVote(JsonUtils.getObjectAt(answers, i)));
			}
		}
	}

	/**
	 * Only an external id and the device id are sent. Success and failure are handled as in the
	 * other logins.
	 */
	public void loginExternal(String externalId, final ErrorCallback<Attendee> callback) {
		String url = this.apiConfig.getJsonUrl("users/external_auth");
		HttpRequestFactory.create(context.getApplicationContext()).load(url)
			.setBodyParameter("external_id", externalId)
			.setBodyParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {
				@Override
				protected void onSuccess(String json) {
					handleAuthResponse(json, 200, callback);
				}

				@Override
				protected void onFailure(int statusCode, String message) {
					callback.onResult(false, statusCode, null);
				}

		});
	}
	
	/**
	 * Sends a multipart PUT to the attendee's profile URL, signed as that attendee.
	 * additionalFields must not be null, since its toString is called while the request is built.
	 * On success the server's reply replaces the stored attendee and also becomes the current
	 * identity.
	 */
	public void updateProfile(final Attendee attendee, final String firstName,final String lastName, String phone, String  status, String company, String designation, String about, JSONObject additionalFields, File photo, final Callback<Attendee> callback ){
		String url;
		url = this.apiConfig.getJsonUrl(String.format("users/%s/profile", attendee.getId()));
		com.koushikdutta.ion.builder.Builders.Any.M request = HttpRequestFactory.create(context.getApplicationContext(), attendee).load("PUT", url)
			.setMultipartParameter("first_name", firstName)
			.setMultipartParameter("last_name", lastName)
			.setMultipartParameter("phone", phone)
			.setMultipartParameter("status", status)
			.setMultipartParameter("about", about)
			.setMultipartParameter("designation", designation)
			.setMultipartParameter("company", company)
			.setMultipartParameter("id", attendee.getId())
			.setMultipartParameter("additional_fields", additionalFields.toString());
			
			// A photo is attached only when one is given and the file exists on disk, and it is
			// always labelled image/png. Otherwise the request carries only the text fields.
			if (photo != null && photo.exists()) {
				request = request.setMultipartFile("photo", "image/png", photo);
			}
			
			request.asString().withResponse().setCallback(new JsonCallback() {

			@Override
			protected void onSuccess(String json) {
				Attendee userAttendee = new Attendee(JsonUtils.parseObject(json));
				saveUser(userAttendee);
				callback.onResult(true, userAttendee);
			}

			
			@Override
			protected void onFailure(int arg0, String arg1) {
				callback.onResult(false, null);				
			}

		});
		
	}

	/**
	 * Posts a badge id for the given attendee and, on success, stores the returned attendee the
	 * same way updateProfile does.
	 */
	public void addBadge(final Attendee attendee, String data, final Callback<Attendee> callback ){
		String url;
		url = this.apiConfig.getJsonUrl(String.format("users/%s/badge", attendee.getId()));
		HttpRequestFactory.create(context.getApplicationContext(), attendee).load("POST", url)
				.setMultipartParameter("badge_id", data.toString())
			.asString().withResponse().setCallback(new JsonCallback() {

			@Override
			protected void onSuccess(String json) {
				Attendee userAttendee = new Attendee(JsonUtils.parseObject(json));
				saveUser(userAttendee);
				callback.onResult(true, userAttendee);
			}


			@Override
			protected void onFailure(int arg0, String arg1) {
				callback.onResult(false, null);
			}

		});

	}

	
	/**
	 * Reloads the current attendee from "users/{id}" and overwrites the stored copy. With no
	 * signed-in attendee it calls back false at once and sends no request.
	 */
	public void refreshUser(final Callback<Attendee> callback) {
		final Attendee attendee = getCurrentUser();
		if (attendee == null){
			callback.onResult(false, null);
		}else{
			String url = this.apiConfig.getJsonUrl(String.format("users/%s", attendee.getId()));
			HttpRequestFactory.create(context, attendee).load("GET", url).asString().withResponse().setCallback(new JsonCallback() {

				@Override
				protected void onSuccess(String json) {					
					Attendee userAttendee = new Attendee(JsonUtils.parseObject(json));
					saveUser(userAttendee);
					callback.onResult(true, userAttendee);					
				}

				@Override
				protected void onFailure(int arg0, String arg1) {
					callback.onResult(false, null);				
				}
			});
		}
	}

	/**
	 * Needs both a signed-in user and a target attendee; if either is missing, the callback gets
	 * false and null and no request is sent. The request is signed as the current user but asks
	 * for the target's slots, with "?can_book=true" appended after the JSON URL is built.
	 */
	public void getSlots(final Attendee attendee, final Callback<ScheduleList> callback) {
		final Attendee currentUser = getCurrentUser();
		if (currentUser == null){
			callback.onResult(false, null);
		} else if (attendee == null) {
			callback.onResult(false, null);
		} else {
			String url = this.apiConfig.getJsonUrl("users/" + attendee.getId() + "/slots") + "?can_book=true";
			HttpRequestFactory.create(context, currentUser).load(url).asString().withResponse().setCallback(new JsonCallback() {
				@Override
				protected void onSuccess(String json) {
					callback.onResult(true, new ScheduleList(JsonUtils.parseArray(json)));
				}

				@Override
				protected void onFailure(int arg0, String arg1) {
					callback.onResult(false, null);
				}
			});
		}
	}
	
	/**
	 * getPrivateMessages, getFavouriteCompanies and getQuizzes share one shape. The current
	 * attendee's id goes into a users/{id}/... path, the reply array is wrapped in the matching
	 * list type, and a missing user or a failed request yields false and null.
	 */
	public void getPrivateMessages(final Callback<PrivateMessageList> callback) {
		final Attendee attendee = getCurrentUser();
		if (attendee == null){
			callback.onResult(false, null);
		}else{
			String url = this.apiConfig.getJsonUrl("users/" + attendee.getId() + "/private_messages" );
			HttpRequestFactory.create(context, attendee).load(url).asString().withResponse().setCallback(new JsonCallback() {
				@Override
				protected void onSuccess(String json) {
					callback.onResult(true, new PrivateMessageList(JsonUtils.parseArray(json)));
				}

				@Override
				protected void onFailure(int arg0, String arg1) {
					callback.onResult(false, null);
				}
			});
		}
	}
	

	public void getFavouriteCompanies(final Callback<ItemList> callback){
		final Attendee attendee = getCurrentUser();
		if (attendee == null) {
			callback.onResult(false, null);
		}else{
			String url = this.apiConfig.getJsonUrl("users/" + attendee.getId() + "/favourite_companies" );
			HttpRequestFactory.create(context, attendee).load(url).asString().withResponse().setCallback(new JsonCallback() {
				@Override
				protected void onSuccess(String body) {
					callback.onResult(true, new ItemList(JsonUtils.parseArray(body)));
				}

				@Override
				protected void onFailure(int arg0, String arg1) {
					callback.onResult(false, null);				}
			});
		}
	}
	
	public void getQuizzes(final Callback<QuizList> callback){
		final Attendee attendee = getCurrentUser();
		if (attendee == null) {
			callback.onResult(false, null);
		}else{
			String url = this.apiConfig.getJsonUrl("users/" + attendee.getId() + "/quizzes" );
			HttpRequestFactory.create(context, attendee).load(url).asString().withResponse().setCallback(new JsonCallback() {
				@Override
				protected void onSuccess(String body) {
					callback.onResult(true, new QuizList(JsonUtils.parseArray(body)));
				}

				@Override
				protected void onFailure(int arg0, String arg1) {
					callback.onResult(false, null);				}
			});
		}
	}

	
	/**
	 * The identity is taken from the record the repository returns, not from the parsed input, and
	 * it replaces any earlier identity in preferences.
	 */
	private void saveUser(Attendee attendee) {
		Attendee saved = userStore.save(attendee.toString());
		PrefsStore.setAttendeeIdentity(context, saved.getId());
	}

	private Attendee loadUser(String userId) {
		return userStore.findByUserId(userId);
	}
	
	/**
	 * Null when no identity is stored; otherwise the repository's lookup for that id. refreshUser,
	 * getSlots and the list fetches use this to decide whether to send a request at all.
	 */
	public Attendee getCurrentUser() {
		String userId = PrefsStore.getAttendeeIdentity(context);
		return userId != null ? loadUser(userId) : null;
	}

	/**
	 * Does nothing when no attendee identity is stored, so repeat calls have no effect. Otherwise
	 * the identity and language are cleared first, then the Facebook login, push token state and
	 * web cookies. The AD token cache is cleared only when the site config has a non-empty AD
	 * authority URL.
	 */
	public void logout(){
		if (PrefsStore.getAttendeeIdentity(context) != null) {
			PrefsStore.setAttendeeIdentity(context, null);
			PrefsStore.setLanguage(context, null);
			LoginManager.getInstance().logOut();
			resetTokenSync();
			CookieManager.getInstance().removeAllCookie();
			// sync pushes the cookie removal through to persistent cookie storage.
			CookieSyncManager.getInstance().sync();
			Site site = apiConfig.getStore(context).getSite();
			if (StringUtils.isNotEmpty(site.getAppConfig().getAdAuthorityUrl())) {
				new AuthenticationContext(context, site.getAppConfig().getAdAuthorityUrl(), true).getCache().removeAll();
			}
			clearModules(site);
		}
	}

	/**
	 * Asks each enabled feature for its item manager and clears it; features that return null are
	 * skipped.
	 */
	private void clearModules(Site site) {
		for (Feature feature : site.getEnabledFeatures()) {
			BaseItemManager<?> m = feature.createScreen(context, apiConfig);
			if (m != null) {
				m.clear();
			}
		}
	}

	/**
	 * Sets "sentTokenToServer" to false in the default shared preferences, then starts
	 * RegistrationIntentService. apply writes to disk in the background but updates the in-memory
	 * preferences at once, so the service reads false.
	 */
	private void resetTokenSync(){
		SharedPreferences sharedPreferences =
			PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		Intent intent = new Intent(context, RegistrationIntentService.class);
		context.startService(intent);
	}
}
