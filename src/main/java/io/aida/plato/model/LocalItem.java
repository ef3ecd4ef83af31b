/*
 * Base class for JSON models that also carry local state: a flag, a sync id, and an item id that
 * each subclass defines.
 */
package io.aida.plato.model;

public abstract class LocalItem extends JsonModel {

	private boolean flagged = false;
	/**
	 * -1 marks an unset sync id and getSyncId returns null for it, so setSyncId(-1) also reads
	 * back as unset.
	 */
	private long syncId = -1;

	public void setSyncId(long syncId) {
		this.syncId = syncId;
	}

	public Long getSyncId() {
		return syncId != -1 ? syncId : null;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public LocalItem(String json) {
		super(json);
	}

	public abstract String getItemId();
}
