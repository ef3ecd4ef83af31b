/*
 * Holds one beacon record from JSON: id, name, uuid, identifier and major/minor numbers, with the
 * raw text kept in the superclass. A missing major or minor reads as 0. Of these fields, only id,
 * major, minor and uuid have getters.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import org.json.JSONObject;

public class Beacon2 extends JsonModel {
	private final String id;
	private final String name;
	private final int major;
	private final int minor;
	private final String uuid;
	private final String identifier;


	public Beacon2(JSONObject json) {
		super(json.toString());
		this.id = getString(json, "id");
		this.name = getString(json, "name");
		this.major = getInt(json, "major", 0);
		this.minor = getInt(json, "minor", 0);
		this.uuid = getString(json, "uuid");
		this.identifier = getString(json, "identifier");
	}

	public String getId() {
		return id;
	}
	
	public int getMajor() {
		return major;
	}
	
	public int getMinor() {
		return minor;
	}
	
	public String getUuid() {
		return uuid;
	}
	
}
