/*
 * Wraps one album JSON object, keeping its raw text in the superclass and reading id, title, kind,
 * cover and gallery items into final fields once, at construction. indexOfItem scans the gallery
 * items in order using equals.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class Album extends RankedItem<Album> {
	
	private final String id;
	private final String title;
	private final int kind;
	private final CoverList cover;
	private final ContentItemList galleryItems;

	public Album(JSONObject json) {
		super(json.toString());
		
		this.id = getString(json, "id");
		this.title = getString(json, "title");
		this.kind = getInt(json, "kind", 0);
		this.cover = new CoverList(getNested(json, "cover"));
		this.galleryItems = new ContentItemList(getNested(json, "gallery_items"));
	}

	public String getId() {
		return id;
	}

	public int getKind() {
		return kind;
	}
	
	public String getTitle() {
		return title;
	}

	@Override
	public int getRank() {
		// Every album reports rank 0, so rank never tells two albums apart.
		return 0;
	}

	public ContentItemList getGalleryItems() {
		return galleryItems;
	}
	
	public CoverList getCover() {		
		return cover;
	}

	// Falls back to the first position when the item is not in the album.
	public int indexOfItem(ContentItem item) {
		// The first equal item wins, so a duplicate returns its earliest index, and a result of 0
		// can mean either a match at the head or no match.
		for(int i=0;i<galleryItems.size();i++) {
			ContentItem currentItem = galleryItems.get(i);
			if(currentItem.equals(item)) {
				return i;
			}
		}
		
		return 0;
	}
	
}
