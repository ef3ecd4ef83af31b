/*
 * Models an event attendee parsed from one JSON object, with nested models for standing, badge,
 * score, groups, tickets, sessions, job categories and companies. Beyond accessors, it answers
 * profile questions: whether required profile fields and additional fields are filled, what
 * percentage of the profile is complete, and whether group rules or criteria match. Rule checks
 * read either the additional_fields object or a top-level key of the attendee's own JSON. It also
 * builds an authorization header from the id and authentication token, which is how it serves as
 * an Authenticatable.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class Attendee extends JsonModel implements Authenticatable {

	private final String userId;
	private final String firstName;
	private final String lastName;
	private final String email;
	private final String status;
	private final String gender;
	private final String company;
	private final String designation;
	private final String facebookId;
	private final String phone;
	private final String assistantPhone;
	private final String about;
	private final String externalId;
	private final String salutation;
	private final String authenticationToken;
	private final String photoUrl;
	private final int points;
	/**
	 * Working totals for getCompletionPercent; both are overwritten on each call, so they only
	 * reflect the most recent result.
	 */
	private float filledCount = 0f;
	private float totalCount = 0;
	private final Category3 standing;
	private final Card badge;
	private final Score score;
	private final MemberList groups;
	private final CardList badges;
	private final AccessCodeList tickets;
	private final TopicList sessions;
	private final JobCategoryList jobCategories;
	private final ItemList companies;
	private final boolean isSpeaker;
	private final boolean isAdmin;
	private final JSONObject additionalFields;

	public Attendee(JSONObject json) {
		super(json.toString());
		this.userId = JsonUtils.getString(json, "id");
		this.firstName = JsonUtils.getString(json, "first_name");
		this.lastName = JsonUtils.getString(json, "last_name");
		this.email = JsonUtils.getString(json, "email");
		this.status = JsonUtils.getString(json, "status");
		this.gender = JsonUtils.getString(json, "gender");
		this.company = JsonUtils.getString(json, "company");
		this.designation = JsonUtils.getString(json, "designation");
		this.facebookId = JsonUtils.getString(json, "fb_id");
		this.phone = JsonUtils.getString(json, "phone");
		// The assistant phone defaults to an empty string when the key is absent.
		this.assistantPhone = JsonUtils.getString(json, "assistant_phone", "");
		this.about = JsonUtils.getString(json, "about");
		this.externalId = JsonUtils.getString(json, "external_id");
		this.salutation = JsonUtils.getString(json, "salutation");
		this.authenticationToken = JsonUtils.getString(json, "authentication_token");
		this.photoUrl = JsonUtils.getString(json, "photo_url");
		this.points = JsonUtils.getInt(json, "points", 0);
        // Standing and badge stay null when their key is missing, while score is built from an
        // empty object instead, so its total reads 0.
        this.standing = JsonUtils.getObject(json, "standing", (JSONObject) null) == null ? null : new Category3(JsonUtils.getObject(json, "standing", (JSONObject) null));
        this.badge = JsonUtils.getObject(json, "badge", (JSONObject) null) == null ? null : new Card(JsonUtils.getObject(json, "badge", (JSONObject) null));
		this.score = new Score(JsonUtils.getObject(json, "score", new JSONObject()));
		this.groups = new MemberList(JsonUtils.getArray(json, "groups"));
		this.badges = new CardList(JsonUtils.getArray(json, "badges"));
		this.tickets = new AccessCodeList(JsonUtils.getArray(json, "tickets"));
		this.sessions = new TopicList(JsonUtils.getArray(json, "sessions"));
		this.jobCategories = new JobCategoryList(JsonUtils.getArray(json, "job_categories"));
		this.companies = new ItemList(JsonUtils.getArray(json, "companies"));
		this.isSpeaker = JsonUtils.getBoolean(json, "is_speaker", false);
		this.isAdmin = JsonUtils.getBoolean(json, "is_admin", false);
		this.additionalFields = JsonUtils.getObject(json, "additional_fields", new JSONObject());
        // Each parsed company gets this attendee added to its users list, so companies built here
        // hold a back-reference to the attendee; the ItemList elements are iterated as Company.
        for (Company company : this.companies) {
            company.getUsers().add(this);
        }

	}

	public AccessCodeList getTickets() {
		return tickets;
	}

	public TopicList getSessions() {
		return sessions;
	}

	public Category3 getStanding() {
		return standing;
	}

	/**
	 * Uses the top-level points field, while getPointsLabel uses the score total, so the two can
	 * differ.
	 */
	public String getPointsText() {
		return String.valueOf(points);
	}

	public ItemList getCompanies() {
		return companies;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public MemberList getGroups() {
		return groups;
	}

	public String getPointsLabel() {
		// Example: a score total of 120 gives "120 Points".
		return String.format("%s Points",score.getTotal());
	}
	
	public String getAbout() {
		return about;
	}
	
	public String getStatus() {
		return status;
	}

	public String getId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public Card getBadge() {
		return badge;
	}

	public CardList getBadges() {
		return badges;
	}
	
	public String getDesignation() {
		return designation;
	}
	
	public String getCompany() {
		return company;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}
	

	/**
	 * Last name is appended only when not blank; a null first name yields "null" before a last name,
	 * or an empty result without one.
	 */
	public String getFullName() {
		String s = firstName;
		if(StringUtils.isNotBlank(lastName)) {
			s += " " + lastName;
		}
		return s == null ? "" : s.trim();
	}

	public JSONObject getAdditionalFields() {
		return additionalFields;
	}

	public String getAssistantPhone() {
		return assistantPhone;
	}

	private String getAuthenticationToken() {
		return authenticationToken;
	}

	@Override
	public String getAuthorizationHeader() {
		// Example: id 42 and token abc give Token token="U:42:abc"; a null token is printed by %s
		// as the text null.
		return String.format("Token token=\"U:%s:%s\"", getId(), getAuthenticationToken());
	}

	/**
	 * The "" default means an absent field reads as empty, so callers can test the result with
	 * isBlank.
	 */
	public String getAdditionalField(String fieldName) {
		return JsonUtils.getString(additionalFields, fieldName, "");
	}

	/**
	 * Only mandatory fields are checked, each by its user field id in additional_fields; an empty
	 * list, or one with no mandatory fields, returns true.
	 */
	public boolean hasRequiredAdditionalFields(ItemList2 fields) {
		for (UserField f : fields) {
			if(f.isMandatory() && StringUtils.isBlank(getAdditionalField(f.getUserFieldId()))) { return false; }
		}
		return true;
	}

	/**
	 * Each required field is checked against the matching profile value, and the first blank one
	 * returns false; an empty list returns true, and first name and photo are not among the
	 * checks.
	 */
	public boolean hasRequiredProfileFields(ProfileFieldList required) {
		for (ProfileField f : required) {
			if(f.isPhone() && StringUtils.isBlank(phone)) { return false; }
			if(f.isLastName() && StringUtils.isBlank(lastName)) { return false; }
			if(f.isCompany() && StringUtils.isBlank(company)) { return false; }
			if(f.isAbout() && StringUtils.isBlank(about)) { return false; }
			if(f.isStatus() && StringUtils.isBlank(status)) { return false; }
			if(f.isDesignation() && StringUtils.isBlank(designation)) { return false; }
		}
		return true;
	}


	/**
	 * Counts filled fields over all fields considered and returns the rounded percentage as a
	 * string. Group fields are looked up on this attendee, but rule-group fields on the user
	 * argument. Example: 6 of 8 basic fields plus 1 of 2 group fields gives 7/10, which returns
	 * "70"; 5/9 gives 55.6, which rounds to "56".
	 */
	public String getCompletionPercent(ItemList2 groupFields, RuleGroupList ruleGroups, Attendee user) {

		// Reset first so that repeated calls don't accumulate on the previous result.
		filledCount = 0f;

		if(StringUtils.isNotBlank(getPhotoUrl())) {
			filledCount += 1f;
		}
		if(StringUtils.isNotBlank(getFirstName())) {
			filledCount += 1f;
		}
		if(StringUtils.isNotBlank(getLastName())) {
			filledCount += 1f;
		}
		if(StringUtils.isNotBlank(getStatus())) {
			filledCount += 1f;
		}
		if(StringUtils.isNotBlank(getAbout())) {
			filledCount += 1f;
		}
		if(StringUtils.isNotBlank(getCompany())) {
			filledCount += 1f;
		}
		if(StringUtils.isNotBlank(getDesignation())) {
			filledCount += 1f;
		}
		if(StringUtils.isNotBlank(getPhone())) {
			filledCount += 1f;
		}

		// the eight basic profile fields checked above
		totalCount = 8f;

		// Every group field adds one to the total whether it is filled or not.
		if(!groupFields.isEmpty()) {
			for (int i = 0; i < groupFields.size(); i ++) {
				if(StringUtils.isNotBlank(getAdditionalField(groupFields.get(i).getUserFieldId()))) {
					filledCount += 1f;
				}
				totalCount += 1f;
			}
		}

		if(!ruleGroups.isEmpty()) {
			// Each rule group contributes all of its additional fields, and they are checked on
			// the user argument rather than on this attendee.
			for (UserField2 d : ruleGroups) {
				ItemList2 f = d.getAdditionalFields();
				for (int i = 0; i < f.size(); i ++) {
					if(StringUtils.isNotBlank(user.getAdditionalField(f.get(i).getUserFieldId()))) {
						filledCount += 1f;
					}
					totalCount += 1f;
				}
			}
		}

		// totalCount is at least 8 here, so the division never divides by zero.
		return Integer.toString(Math.round((filledCount / totalCount) * 100f));


	}

	/**
	 * Returns true at the first rule whose from-group accepts this attendee and whose to-group
	 * accepts the other one. A rule without a comparison matches on the groups alone; otherwise
	 * matchesComparison must also hold. An empty rule list returns false.
	 */
	public boolean matchesAnyRule(Attendee attendee, GroupRuleList rules) {
		for (GroupRule rule : rules) {
            boolean match = rule.getFromGroup().accept(this) && rule.getToGroup().accept(attendee);
            if(match) {
				if(rule.getComparison() == null) {
					return true;
				} else if (matchesComparison(rule.getComparison(), attendee)) {
					return true;
				}
			}
        }
		return false;
    }

	/**
	 * Both attendees must hold the same value, compared ignoring case, and a blank value on this
	 * attendee never matches, so two blank values don't count as equal. Additional comparisons
	 * read additional_fields; all others read a top-level key of the JSON.
	 */
	private boolean matchesComparison(AdditionalField comparison, Attendee attendee) {
		boolean r = true;
		if(comparison.isAdditional()) {
			String key = comparison.getAdditionalName();
			String user1Value = getAdditionalField(key);
			r = StringUtils.isNotBlank(user1Value) && user1Value.equalsIgnoreCase(attendee.getAdditionalField(key));
		} else {
			String key = comparison.getFieldName();
			String user1Value = getExtraValue(key);
			r = StringUtils.isNotBlank(user1Value) && user1Value.equalsIgnoreCase(attendee.getExtraValue(key));
		}
		return r;
	}

	/**
	 * Matches on group id alone, scanning the groups in order.
	 */
	public boolean belongsToGroup(Member member) {
		for (Member g : groups) {
			if(g.getId().equals(member.getId())) {
				return true;
			}
		}
		return false;
	}

    public boolean hasGroup(String groupId) {
        for (Member g : groups) {
            if(g.getId().equals(groupId)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * All rules must match, so an empty list returns true.
	 */
	public boolean matchesAllCriteria(RuleList rules) {
		for (Rule c : rules) {
			if(!matchesCriterion(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares the rule value, ignoring case, with either an additional field or a top-level JSON
	 * key; isAdditionalField decides which.
	 */
	private boolean matchesCriterion(Rule c) {
		return c.isAdditionalField() ?
						c.getValue().equalsIgnoreCase(getAdditionalField(c.getAdditionalFieldKey()))
						: c.getValue().equalsIgnoreCase(getExtraValue(c.getFieldName()));
	}

	/**
	 * Re-parses the inherited json text on every call, so it can read top-level keys that are not
	 * kept in fields.
	 */
	private String getExtraValue(String key) {
		return JsonUtils.getString(JsonUtils.parseObject(json), key);
	}

	public boolean hasJobCategories() {
		return !jobCategories.isEmpty();
	}

	public boolean hasNoJobCategories() {
		return !hasJobCategories();
	}



}
