/*
 * Holds a signed-in user parsed from JSON and builds the Authorization header from the user id and
 * authentication token. The token getter is private, so the token leaves the class only inside the
 * header.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import org.json.JSONObject;

public class User extends JsonModel implements Authenticatable {

	private final String id;
	private final String firstName;
	private final String lastName;
	private final String email;
	private final String organisation;
	private final String phone;
	private final String authenticationToken;
	
	public User(JSONObject json) {
		super(json.toString());
		
		this.id = getString(json, "id");
		this.firstName = getString(json, "first_name");
		this.lastName = getString(json, "last_name");
		this.email = getString(json, "email");
		this.organisation = getString(json, "organisation");
		this.phone = getString(json, "phone");
		this.authenticationToken = getString(json, "authentication_token");	
	}

	public String getId() {
		return id;
	}

	private String getAuthenticationToken() {
		return authenticationToken;
	}
	
	@Override
	public String getAuthorizationHeader() {
		// For id 42 and token abc this yields Token token="AA:42:abc".
		return String.format("Token token=\"AA:%s:%s\"", getId(), getAuthenticationToken());
	}
	
}
