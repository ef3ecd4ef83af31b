/*
 * Parses the app configuration JSON into final fields and keeps the raw text in the superclass.
 * Each key has its own default for when it is absent. Login type, default language, feature flags,
 * navigation type, language list and ad settings are all fixed at construction.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import org.json.JSONObject;

public class AppConfig extends JsonModel {

	private final String loginType;
	private final Language defaultLang;
	private final Boolean chatEnabled;
	private final Boolean canSkipLogin;
	private final Boolean analyticsEnabled;
	private final Boolean meetingEnabled;
	private final Boolean gamificationEnabled;
	private final int navigationType;
	private final LanguageList langs;
	private final String adClientId;
	private final String adAuthorityUrl;
	private final String adRedirectUrl;

	
	public AppConfig(JSONObject json) {
		super(json.toString());
		
		// When no login_type is given, the login type is "EmailPinLogin".
		this.loginType = getString(json, "login_type", "EmailPinLogin");
		// A missing default_lang builds a Language from an empty object, so defaultLang is never
		// null.
		this.defaultLang = new Language(getObject(json, "default_lang", new JSONObject()));
		// The feature flags default to false, but can_skip_login defaults to true. Skipping login
		// is therefore allowed unless the config turns it off.
		this.chatEnabled = getBoolean(json, "is_chat_enabled", false);
		this.canSkipLogin = getBoolean(json, "can_skip_login", true);
		this.analyticsEnabled = getBoolean(json, "is_analytics_enabled", false);
		this.meetingEnabled = getBoolean(json, "is_request_meeting_enabled", false);
		this.gamificationEnabled = getBoolean(json, "is_gamification_enabled", false);
		this.navigationType = getInt(json, "navigation_type", 0);
		this.langs = new LanguageList(getNested(json, "langs"));
		// The ad settings default to empty strings, not null.
		this.adClientId = getString(json, "android_ad_client_id", "");
		this.adAuthorityUrl = getString(json, "android_ad_authority_url", "");
		this.adRedirectUrl = getString(json, "android_ad_redirect_url", "");
	}

	public int getNavigationType() {
		return this.navigationType;
	}
	
	public Language getDefaultLang() {
		return this.defaultLang;
	}
	
	public LanguageList getLangs() {
		return langs;
	}
	
	public Boolean getAnalyticsEnabled() {
		return analyticsEnabled;
	}
	
	public Boolean getChatEnabled() {
		return chatEnabled;
	}
	
	public String getLoginType() {
		return loginType;
	}
	
	public Boolean getCanSkipLogin() {
		return canSkipLogin;
	}
	
	public Boolean getGamificationEnabled() {
		return gamificationEnabled;
	}

    public String getAdClientId() {
        return adClientId;
    }

    public String getAdAuthorityUrl() {
        return adAuthorityUrl;
    }

    public String getAdRedirectUrl() {
        return adRedirectUrl;
    }

}
