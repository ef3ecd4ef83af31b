/*
 * Uploads gallery items that the repository reports as dirty. Each item is sent as multipart
 * fields to its album's finish URL, together with the device id, and only a successful reply marks
 * it clean, so items whose upload fails stay dirty for a later pass. Both upload-all methods start
 * one request per dirty item without waiting for earlier ones to finish.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.AlbumItem;
import io.aida.plato.model.Attendee;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.repository.VideoCompletionRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItemUploader extends BaseSyncManager<AlbumItem> {

	private String albumId;

	public GalleryItemUploader(Context context, String siteId, Level apiConfig, String albumId) {
		super(context, siteId, apiConfig, new VideoCompletionRepository(context, apiConfig, PrefsStore.getAttendeeIdentity(context), siteId, albumId));
		this.albumId = albumId;
	}

	/**
	 * uploadItem in this class builds its own URL from the item, so this override only throws.
	 */
	@Override
	public String getUrl(String except) {
		throw new RuntimeException("should not be used!");
	}

	@Override
	public void uploadAll() {
		for (final AlbumItem item : dirtyItems.findDirty()){
			uploadItem(item, null);
		}
	}

	@Override
	public void uploadAllWithCallback(final Callback<AlbumItem> callback) {
		for (final AlbumItem item : dirtyItems.findDirty()) {
			uploadItem(item, new Callback<String>() {
				@Override
				public void onResult(boolean success, String json) {
					callback.onResult(true, item);
				}
			});

		}
	}

	/**
	 * A null callback is allowed, because both response branches check for it before calling it.
	 */
	@Override
	public void uploadItem(final AlbumItem item, final Callback<String> callback) {
		final Attendee currentUser = userManager.getCurrentUser();
		// The path is built from the item's own album id and item id, with null passed as the
		// feature key.
		String url = apiConfig.getFeatureJsonUrl(null, String.format("albums/%s/gallery_items/%s/finish", item.getAlbumId(), item.getItemId()));

		com.koushikdutta.ion.builder.Builders.Any.B request = HttpRequestFactory.create(context.getApplicationContext(), currentUser).load(url);
		try {
			// Every top-level key of the item's JSON form becomes a multipart field holding its
			// string value. If parsing fails, the request is still sent with the fields added so
			// far plus device_id.
			JSONObject o = new JSONObject(item.toString());
			for (Iterator<String> iter = o.keys(); iter.hasNext(); ) {
				String key = iter.next();
				String value = o.getString(key);
				request.setMultipartParameter(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setMultipartParameter("device_id", PrefsStore.getDeviceId(context)).asString().withResponse().setCallback(new JsonCallback() {
			@Override
			protected void onSuccess(String json) {
				dirtyItems.markClean(item);
				if (callback != null) {
					callback.onResult(true, json);
				}
			}

			@Override
			protected void onFailure(int arg0, String arg1) {
				if (callback != null) {
					callback.onResult(false, null);
				}
			}
		});
	}
}
