/*
 * route sends author login and organisation lists to authors, and anything under sites/{site} to a
 * new Call. Call resolves the acting user or author from the token and an optional features/{id}
 * prefix before it dispatches. Named handlers cover accounts, meetings, messages, companies, jobs
 * and polls. Everything else falls to generic, which looks the path up as a stored key, then as an
 * item id from the right end, and otherwise creates or lists under the joined key. create and
 * merge store.refresh each item they change. Fail carries the HTTP status back to the server.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import static backend.Store.array;
import static backend.Store.bool;
import static backend.Store.idOf;
import static backend.Store.now;
import static backend.Store.num;
import static backend.Store.obj;
import static backend.Store.pub;
import static backend.Store.str;

/**
 * Stand-in for the app's own server, which can't be had here: answers one request on the store.
 * Routes go on path suffixes: a collection ("posts"), an item ("posts/{id}", found by id in any
 * collection of the site) or an action on an item ("posts/{id}/like"). Logins, likes, RSVPs,
 * votes, publishing, jobs, meetings and companies have their own logic; any other action keeps the
 * records posted to it and lists them again.
 */
final class Router {

    /** An error answer: the status and its message. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Set<String> LIKEABLE = new HashSet<>(Arrays.asList(
            "posts", "blogs", "notifications", "presentations", "private_messages", "company_messages"));
    private static final Set<String> NEEDS_USER = new HashSet<>(Arrays.asList(
            "posts", "blogs", "private_messages", "companies", "company_messages", "jobs", "conversations"));
    private static final List<String> PROFILE = Arrays.asList("first_name", "last_name", "phone", "status", "about",
            "designation", "company");

    private final Store store;
    private final Random random = new Random();

    Router(Store store) {
        this.store = store;
    }

    JsonElement route(Request r) {
        List<String> p = r.path;
        if (!p.isEmpty() && p.get(0).equals("authors")) {
            return authors(r, p);
        }
        if (p.size() > 1 && p.get(0).equals("sites") && store.sites.containsKey(p.get(1))) {
            return new Call(store.sites.get(p.get(1)), r, p.subList(2, p.size())).route();
        }
        throw new Fail(404, "No such path: " + r.rawPath);
    }

    private JsonElement authors(Request r, List<String> p) {
        if (p.size() == 2 && p.get(1).equals("auth")) {
            for (JsonObject author : store.authors) {
                if (str(author, "email").equalsIgnoreCase(String.valueOf(r.get("email")))) {
                    if (!str(author, "_password").equals(r.get("password"))) {
                        throw new Fail(401, "Wrong email or password");
                    }
                    return author;
                }
            }
            throw new Fail(401, "Wrong email or password");
        }
        if (p.size() == 3 && p.get(2).equals("organisations")) {
            JsonObject author = store.author(p.get(1));
            if (author == null) {
                throw new Fail(404, "No such author");
            }
            if (r.auth == null || !r.auth[0].equals("AA") || !r.auth[1].equals(p.get(1))
                    || !r.auth[2].equals(str(author, "authentication_token"))) {
                throw new Fail(401, "Sign in as this author");
            }
            JsonArray sites = new JsonArray();
            for (JsonElement id : array(author, "_organisations")) {
                sites.add(store.sites.get(id.getAsString()).settings);
            }
            return sites;
        }
        throw new Fail(404, "No such path: " + r.rawPath);
    }

    /** One request on one site. */
    private final class Call {
        final Store.Site s;
        final Request r;
        List<String> seg;
        String fid;
        JsonObject user;
        JsonObject author;
        /** "draft" or "live" in the preview of an author of this site, else null. */
        String preview;

        Call(Store.Site s, Request r, List<String> seg) {
            this.s = s;
            this.r = r;
            this.seg = seg;
            fid = r.opt("feature_id");
            if (seg.size() >= 2 && seg.get(0).equals("features")) {
                fid = seg.get(1);
                this.seg = seg.subList(2, seg.size());
            }
            if (r.auth != null) {
                JsonObject who = r.auth[0].equals("AA") ? store.author(r.auth[1]) : s.user(r.auth[1]);
                if (who != null && !r.auth[2].equals(str(who, "authentication_token"))) {
                    throw new Fail(401, "Invalid token");
                }
                if (r.auth[0].equals("AA")) {
                    author = who;
                } else {
                    user = who;
                }
            }
            JsonObject previewer = r.previewAuthor == null ? null : store.author(r.previewAuthor[1]);
            if (previewer != null && r.previewAuthor[2].equals(str(previewer, "authentication_token"))
                    && array(previewer, "_organisations").contains(Store.text(str(s.settings, "id")))) {
                preview = r.previewMode;
            }
        }

        String uid() {
            return user == null ? null : str(user, "id");
        }

        boolean admin() {
            return author != null || (user != null && bool(user, "is_admin", false));
        }

        /** The acting user: the Authorization header's, else the "user"/"user_id" parameter's. */
        JsonObject needUser() {
            if (user == null && r.auth == null) {
                user = s.user(r.opt("user") != null ? r.opt("user") : r.opt("user_id"));
            }
            if (user == null) {
                throw new Fail(401, "Login required");
            }
            return user;
        }

        void needAdmin() {
            if (!admin()) {
                throw new Fail(403, "Admins only");
            }
        }

        JsonElement route() {
            if (seg.isEmpty()) {
                JsonObject feature = fid == null ? null : s.feature(fid);
                return feature != null ? feature : translated();
            }
            int n = seg.size();
            switch (seg.get(0)) {
                case "users":
                    return users();
                case "jobs":
                case "job_configuration":
                case "job_reports":
                    JsonElement jobs = jobs();
                    return jobs != null ? jobs : generic();
                case "connect":
                    return n == 5 ? connectUsers(seg.get(1), seg.get(3)) : generic();
                case "companies":
                    return n == 1 ? companies() : generic();
                case "company_messages":
                    return n == 1 ? companyMessages() : generic();
                case "user_favourite_companies":
                    return favourites();
                case "private_messages":
                    return n == 1 ? privateMessages(user == null && r.isGet() ? null : needUser()) : generic();
                case "conversations":
                    return n == 1 ? conversations() : generic();
                case "timeline_items":
                    return n == 1 && r.isGet() ? feed() : generic();
                case "leaderboards":
                    return n == 1 && r.isGet() ? leaderboard() : generic();
                case "notifications":
                    if (n == 2 && seg.get(1).equals("crublish")) {
                        needAdmin();
                        JsonObject notification = create(s.target(null, "notifications"), "notifications");
                        notification.addProperty("message", r.get("text"));
                        notification.addProperty("is_published", true);
                        return notification;
                    }
                    return generic();
                case "blogs":
                    if (n == 2 && seg.get(1).equals("user_blog")) {
                        JsonObject blog = create(s.target(fid, "blogs"), "blogs");
                        JsonArray creators = new JsonArray();
                        creators.add(pub(user));
                        blog.add("creators", creators);
                        return blog;
                    }
                    return generic();
                default:
                    return generic();
            }
        }

        /** The site's settings with its texts in the language asked for; a key it lacks stays in English. */
        JsonObject translated() {
            JsonObject texts = obj(obj(s.settings, "_translations"), String.valueOf(r.language));
            JsonObject settings = s.settings.deepCopy();
            for (Entry<String, JsonElement> entry : texts.entrySet()) {
                obj(settings, "resources").add(entry.getKey(), entry.getValue());
            }
            return settings;
        }

        // ---- generic collections, items and actions ----

        JsonElement generic() {
            int n = seg.size();
            String key = join(0, n);
            key = key.equals("badges/list") ? "badges" : key;
            JsonElement stored = s.get(fid, key);
            if (n == 1 || stored != null) {
                return collection(key, stored);
            }
            for (int i = n - 1; i >= 1; i--) {
                JsonObject item = n == 2 && r.isGet() ? s.findDeep(seg.get(i)) : s.find(seg.get(i));
                if (item != null) {
                    return i == n - 1 ? item(item) : action(item, join(i + 1, n));
                }
            }
            // An action on an item of a kept collection needs that item.
            boolean onItem = false;
            for (String name : s.data.keySet()) {
                onItem |= n >= 3 && (name.equals(seg.get(0)) || name.endsWith(":" + seg.get(0)));
            }
            if (onItem || (!r.isGet() && !r.method.equals("POST")) || (r.isGet() && n == 2 && s.find(seg.get(0)) == null)) {
                throw new Fail(404, "No such item: " + key);
            }
            return collection(key, null);
        }

        JsonElement collection(String key, JsonElement stored) {
            if (r.isGet()) {
                if (stored == null) {
                    return fid == null ? filter(s.all(key)) : new JsonArray();
                }
                return stored.isJsonObject() ? stored : filter(stored.getAsJsonArray());
            }
            return create(s.target(fid, key), key);
        }

        /** Hides drafts from all but admins and an author's draft preview, or keeps the drafts / published asked for. */
        JsonArray filter(JsonArray items) {
            String published = r.opt("is_published");
            JsonArray out = new JsonArray();
            for (JsonElement element : items) {
                if (element.isJsonObject()) {
                    JsonObject item = element.getAsJsonObject();
                    boolean isPublished = bool(item, "is_published", true);
                    boolean drafts = preview != null ? preview.equals("draft") : admin();
                    if (published != null ? isPublished != Boolean.parseBoolean(published) : !isPublished && !drafts) {
                        continue;
                    }
                    if (r.opt("from") != null && num(item, "time") < num(r.params, "from")) {
                        continue;
                    }
                }
                out.add(element);
            }
            return out;
        }

        /** A feature's feed: its posts, with the site's notifications and polls on a Timeline, newest first. */
        JsonElement feed() {
            List<JsonObject> entries = new ArrayList<>();
            boolean timeline = "Timeline".equals(str(s.feature(String.valueOf(fid)), "feature_type"));
            String[][] kinds = {{"posts", "Post"}, {"notifications", "Notification"}, {"polls", "Poll"}};
            for (String[] kind : kinds) {
                JsonElement stored = kind[1].equals("Post") ? s.get(fid, kind[0]) : timeline ? s.all(kind[0]) : null;
                for (JsonElement e : filter(stored == null ? new JsonArray() : stored.getAsJsonArray())) {
                    JsonObject entry = e.getAsJsonObject().deepCopy();
                    entry.addProperty("type", kind[1]);
                    entries.add(entry);
                }
            }
            Collections.sort(entries, (a, b) -> Double.compare(num(b, "time"), num(a, "time")));
            JsonArray out = new JsonArray();
            entries.forEach(out::add);
            return out;
        }

        /** A new item from the parameters, stamped with id, time, the user and the feature. */
        JsonObject create(JsonArray target, String name) {
            String kind = name.substring(name.lastIndexOf('/') + 1);
            if (NEEDS_USER.contains(kind)) {
                needUser();
            }
            String given = r.opt("identity");
            if (given != null && Store.findIn(target, given) != null) {
                return Store.findIn(target, given);
            }
            JsonObject item = new JsonObject();
            for (Entry<String, JsonElement> entry : r.params.entrySet()) {
                if (!entry.getKey().equals("id") && !entry.getKey().equals("feature_id")) {
                    item.add(entry.getKey(), entry.getValue());
                }
            }
            String id = store.newId(kind);
            item.addProperty("id", id);
            item.addProperty("identity", given != null ? given : id);
            item.addProperty("time", now());
            item.addProperty("updated_time", now());
            if (user != null) {
                item.addProperty("user_id", uid());
                item.add("user", pub(user));
            }
            if (fid != null && !item.has("feature_selection_id")) {
                item.addProperty("feature_selection_id", fid);
            }
            if (LIKEABLE.contains(kind)) {
                item.add("_likers", new JsonArray());
                item.addProperty("type", kind.equals("posts") ? "Post" : kind.equals("notifications") ? "Notification" : kind);
            }
            attach(item);
            target.add(item);
            store.refresh(s, item);
            return item;
        }

        JsonElement item(JsonObject item) {
            if (r.isGet()) {
                return item;
            }
            own(item);
            if (r.method.equals("DELETE")) {
                s.remove(item);
                JsonObject deleted = new JsonObject();
                deleted.addProperty("deleted", idOf(item));
                return deleted;
            }
            merge(item);
            for (int i = 0; i + 1 < seg.size(); i++) {
                if (seg.get(i).endsWith("_tags")) {
                    item.addProperty("tag_id", seg.get(i + 1));
                    // A PUT on a tagged post hides it from the approved feed.
                    item.addProperty("is_published", !r.method.equals("PUT"));
                }
            }
            item.addProperty("updated_time", now());
            return item;
        }

        void merge(JsonObject item) {
            for (Entry<String, JsonElement> entry : r.params.entrySet()) {
                String key = entry.getKey();
                if (key.equals("category_ids")) {
                    JsonArray groups = new JsonArray();
                    for (JsonElement id : entry.getValue().isJsonArray() ? entry.getValue().getAsJsonArray() : new JsonArray()) {
                        JsonObject group = s.find(id.getAsString());
                        if (group != null) {
                            groups.add(group);
                        }
                    }
                    item.add("categories", groups);
                } else if (key.equals("lat") || key.equals("lng")) {
                    item.addProperty(key, num(r.params, key));
                } else if (!Arrays.asList("id", "identity", "feature_id", "device_id", "user", "user_id").contains(key)) {
                    item.add(key, entry.getValue());
                }
            }
            attach(item);
            store.refresh(s, item);
        }

        /** Uploaded files become served URLs on the item. */
        void attach(JsonObject item) {
            for (Entry<String, Request.Upload> file : r.files.entrySet()) {
                boolean pdf = file.getValue().mime.contains("pdf");
                String path = "/uploads/" + (pdf ? "documents/" : "images/") + store.newId(file.getKey()) + (pdf ? ".pdf" : ".png");
                store.files.put(path, file.getValue().data);
                String url = store.base + path;
                String name = file.getKey();
                if (name.startsWith("cover")) {
                    JsonArray cover = new JsonArray();
                    cover.add(url);
                    item.add("cover", cover);
                } else {
                    item.addProperty(name.equals("document") ? "document_url" : name + "_url", url);
                }
            }
        }

        /** Only the owner of an item, or an admin, may change it. */
        void own(JsonObject item) {
            if (admin()) {
                return;
            }
            String me = str(needUser(), "id");
            boolean owner = me.equals(str(item, "user_id")) || me.equals(str(obj(item, "user"), "id"))
                    || me.equals(str(item, "customer_id")) || me.equals(str(item, "requester_id"));
            for (String list : new String[]{"creators", "users"}) {
                for (JsonElement member : array(item, list)) {
                    owner |= member.isJsonObject() && me.equals(str(member.getAsJsonObject(), "id"));
                }
            }
            if (!owner) {
                throw new Fail(403, "Not yours");
            }
        }

        JsonElement action(JsonObject item, String action) {
            String id = idOf(item);
            switch (action) {
                case "like":
                case "unlike": {
                    String me = str(needUser(), "id");
                    JsonArray likers = array(item, "_likers");
                    likers.remove(Store.text(me));
                    if (action.equals("like")) {
                        likers.add(me);
                    }
                    item.add("_likers", likers);
                    store.refresh(s, item);
                    return item;
                }
                case "likes": {
                    JsonArray users = new JsonArray();
                    for (JsonElement liker : array(item, "_likers")) {
                        users.add(pub(s.user(liker.getAsString())));
                    }
                    return users;
                }
                case "comment":
                case "comments":
                    if (r.isGet()) {
                        return s.sub(id + "/comments");
                    }
                    needUser();
                    JsonObject comment = create(s.sub(id + "/comments"), "comments");
                    store.refresh(s, item);
                    return comment;
                case "publish":
                    needAdmin();
                    item.addProperty("is_published", true);
                    item.addProperty("published_time", now());
                    return item;
                case "view":
                    item.addProperty("views", (int) num(item, "views") + 1);
                    break;
                case "poll_answers":
                    return r.isGet() ? s.sub(id + "/poll_answers") : vote(item);
                case "rsvps":
                    return rsvp(item);
                case "questions":
                case "event_questions":
                    if (!r.isGet()) {
                        create(s.sub(id + "/" + action), action);
                    }
                    return s.sub(id + "/" + action);
                case "job_logs":
                    return r.isGet() ? s.sub(id + "/job_logs") : transition(item);
                case "cancel":
                case "reconfirm":
                    own(item);
                    if (action.equals("cancel")) {
                        item.addProperty("status", 2);
                        JsonObject slot = s.find(str(item, "slot_id"));
                        if (slot != null) {
                            slot.addProperty("status", 0);
                        }
                    } else {
                        item.addProperty("reconfirmed_status", 1);
                    }
                    return item;
                case "quiz_results":
                    return r.isGet() ? s.sub(id + "/quiz_results") : quizResult(item);
                case "company_ratings":
                    return r.isGet() ? s.sub(id + "/company_ratings") : rateCompany(item);
                case "company_gallery_items":
                case "company_documents":
                    own(item);
                    JsonObject added = new JsonObject();
                    added.addProperty("id", store.newId("content"));
                    added.addProperty("title", r.get("title") == null ? "" : r.get("title"));
                    added.addProperty("time", now());
                    attach(added);
                    if (action.equals("company_documents")) {
                        added.addProperty("can_download", true);
                    } else {
                        added.addProperty("kind", 0);
                        added.addProperty("position", array(item, "gallery_items").size());
                    }
                    JsonArray list = array(item, action.substring(8));
                    list.add(added);
                    item.add(action.substring(8), list);
                    return item;
                default:
                    break;
            }
            JsonArray records = s.sub(id + "/" + action);
            return r.isGet() ? filter(records) : create(records, action);
        }

        // ---- polls, RSVPs, quizzes ----

        JsonElement vote(JsonObject poll) {
            if (bool(poll, "is_closed", false)) {
                throw new Fail(422, "The poll is closed");
            }
            JsonObject option = Store.findIn(poll.get("poll_options"), String.valueOf(r.opt("poll_option_id")));
            if (option == null) {
                throw new Fail(422, "No such option");
            }
            String voter = uid() != null ? uid() : r.opt("device_id");
            if (voter == null) {
                voter = str(needUser(), "id");
            }
            JsonArray records = s.sub(idOf(poll) + "/poll_answers");
            for (JsonElement old : records) {
                if (voter.equals(str(old.getAsJsonObject(), "_voter"))) {
                    JsonObject before = Store.findIn(poll.get("poll_options"), str(old.getAsJsonObject(), "poll_option_id"));
                    if (before != null) {
                        before.addProperty("votes", (int) num(before, "votes") - 1);
                    }
                    records.remove(old);
                    break;
                }
            }
            JsonObject record = create(records, "poll_answers");
            record.addProperty("poll_identity", str(poll, "identity"));
            record.addProperty("_voter", voter);
            option.addProperty("votes", (int) num(option, "votes") + 1);
            return poll.get("poll_options");
        }

        JsonElement rsvp(JsonObject item) {
            JsonArray records = s.sub(idOf(item) + "/rsvps");
            if (r.isGet()) {
                return obj(item, "event_rsvps").has("rsvps") ? obj(item, "event_rsvps").get("rsvps") : records;
            }
            String me = str(needUser(), "id");
            String status = r.opt("status") == null ? "yes" : r.opt("status");
            int going = 0;
            for (JsonElement old : records.deepCopy()) {
                if (me.equals(str(old.getAsJsonObject(), "user_id"))) {
                    records.remove(Store.findIn(records, str(old.getAsJsonObject(), "id")));
                } else if ("yes".equals(str(old.getAsJsonObject(), "status"))) {
                    going++;
                }
            }
            int max = item.has("max_rsvps") ? (int) num(item, "max_rsvps") : -1;
            if (status.equals("yes") && max >= 0 && going >= max) {
                throw new Fail(422, "No places left");
            }
            JsonObject record = create(records, "rsvps");
            record.addProperty("status", status);
            store.refresh(s, item);
            return record;
        }

        /** Scores the answers: each chosen correct option gives its points (at least 1). */
        JsonElement quizResult(JsonObject quiz) {
            JsonArray records = s.sub(idOf(quiz) + "/quiz_results");
            boolean first = true;
            for (JsonElement old : records) {
                first &= uid() == null || !uid().equals(str(old.getAsJsonObject(), "user_id"));
            }
            JsonObject answers = obj(r.params, "quiz_answers");
            int score = 0;
            for (JsonElement question : array(quiz, "quiz_questions")) {
                JsonArray chosen = array(answers, str(question.getAsJsonObject(), "id"));
                for (JsonElement option : array(question.getAsJsonObject(), "quiz_options")) {
                    JsonObject o = option.getAsJsonObject();
                    if (bool(o, "is_correct_answer", false) && chosen.contains(Store.text(str(o, "id")))) {
                        score += Math.max(1, (int) num(o, "points"));
                    }
                }
            }
            JsonObject record = create(records, "quiz_results");
            record.addProperty("score", score);
            if (user != null && first) {
                Store.setPoints(user, (int) num(user, "points") + score);
            }
            return record;
        }

        // ---- attendees ----

        JsonElement users() {
            int n = seg.size();
            if (n == 1) {
                return register();
            }
            String a = seg.get(1);
            switch (n == 2 ? a : "") {
                case "email_auth":
                    return login(s.userBy("email", r.opt("email")), "_pin", r.get("pin"));
                case "phone_auth":
                    return login(s.userBy("phone", r.opt("phone")), "_pin", r.get("pin"));
                case "email_password_auth":
                    return login(s.userBy("email", r.opt("email")), "_password", r.get("password"));
                case "external_auth":
                    JsonObject external = s.userBy("external_id", r.opt("external_id"));
                    return login(external, "external_id", r.get("external_id"));
                case "ad_auth": {
                    JsonObject u = s.userBy("email", r.opt("email"));
                    if (u == null) {
                        u = newUser();
                    }
                    u.addProperty("ad_id", r.get("ad_id"));
                    return login(u, "ad_id", r.get("ad_id"));
                }
                case "request_reset_password": {
                    JsonObject u = login(s.userBy("email", r.opt("email")), null, null);
                    String code = String.format("%04d", random.nextInt(10000));
                    s.userBy("email", r.opt("email")).addProperty("_reset_code", code);
                    System.out.println("[backend] reset code for " + str(u, "email") + ": " + code);
                    return new JsonObject();
                }
                case "reset_password":
                case "reset_pin": {
                    JsonObject u = s.userBy("email", r.opt("email"));
                    login(u, "_reset_code", r.get("code"));
                    u.remove("_reset_code");
                    String secret = a.equals("reset_pin") ? "pin" : "password";
                    u.addProperty("_" + secret, r.get(secret));
                    return login(u, "_" + secret, r.get(secret));
                }
                default:
                    break;
            }
            JsonObject target = s.user(a);
            if (target == null) {
                throw new Fail(404, "No such user");
            }
            if (n == 2) {
                return r.isGet() ? view(target) : profile(target);
            }
            switch (n == 3 ? seg.get(2) : "") {
                case "profile":
                    return profile(target);
                case "badge":
                case "assign_badge":
                    return badge(target, seg.get(2));
                case "slots": {
                    JsonArray slots = new JsonArray();
                    for (JsonElement slot : s.all("slots")) {
                        JsonObject o = slot.getAsJsonObject();
                        if (a.equals(str(o, "user_id")) && (r.opt("can_book") == null || num(o, "status") == 0)) {
                            slots.add(o);
                        }
                    }
                    return slots;
                }
                case "slot_requests":
                    return appointments(target);
                case "private_messages":
                    return privateMessages(target);
                case "favourite_companies": {
                    JsonArray companies = new JsonArray();
                    for (JsonElement fav : s.all("user_favourite_companies")) {
                        if (a.equals(str(fav.getAsJsonObject(), "user_id"))) {
                            companies.add(s.find(str(fav.getAsJsonObject(), "company_id")));
                        }
                    }
                    return companies;
                }
                case "quizzes": {
                    JsonArray quizzes = new JsonArray();
                    for (JsonElement quiz : s.all("quizzes")) {
                        for (JsonElement result : s.sub(idOf(quiz.getAsJsonObject()) + "/quiz_results")) {
                            if (a.equals(str(result.getAsJsonObject(), "user_id")) && !quizzes.contains(quiz)) {
                                quizzes.add(quiz);
                            }
                        }
                    }
                    return quizzes;
                }
                case "activity_log":
                    return activityLog();
                default:
                    break;
            }
            if (n == 5 && seg.get(2).equals("slots") && seg.get(4).equals("slot_requests")) {
                return book(target, seg.get(3));
            }
            return generic();
        }

        /** Checks a secret ("_pin", "_password", ...) and answers the user with its token. */
        JsonObject login(JsonObject u, String secretKey, String given) {
            if (u == null) {
                throw new Fail(401, "Unknown user");
            }
            if (bool(u, "_locked", false)) {
                throw new Fail(403, "Account locked");
            }
            if (secretKey != null && (given == null || !given.equals(str(u, secretKey)))) {
                throw new Fail(401, "Wrong " + secretKey.replace("_", " ").trim());
            }
            JsonObject session = u.deepCopy();
            JsonArray votes = new JsonArray();
            for (Entry<String, JsonElement> entry : s.data.entrySet()) {
                if (entry.getKey().endsWith("/poll_answers")) {
                    for (JsonElement vote : entry.getValue().getAsJsonArray()) {
                        if (str(u, "id").equals(str(vote.getAsJsonObject(), "user_id"))) {
                            votes.add(vote);
                        }
                    }
                }
            }
            session.add("poll_answers", votes);
            return session;
        }

        JsonObject register() {
            JsonObject u = s.userBy("email", r.opt("email"));
            if (u != null) {
                if (r.opt("fb_id") == null && r.opt("linked_in_id") == null) {
                    throw new Fail(422, "Email already registered");
                }
                for (String key : new String[]{"fb_id", "fb_token", "linked_in_id"}) {
                    if (r.opt(key) != null) {
                        u.addProperty(key, r.opt(key));
                    }
                }
                return login(u, null, null);
            }
            u = newUser();
            for (String key : new String[]{"fb_id", "linked_in_id", "gender"}) {
                if (r.opt(key) != null) {
                    u.addProperty(key, r.opt(key));
                }
            }
            if (r.opt("profile_pic") != null) {
                u.addProperty("photo_url", r.opt("profile_pic"));
            }
            if (r.opt("password") != null) {
                u.addProperty("_password", r.opt("password"));
            }
            return login(u, null, null);
        }

        JsonObject newUser() {
            if (r.opt("email") == null) {
                throw new Fail(422, "Email required");
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", store.newId("u"));
            u.addProperty("first_name", r.get("first_name") == null ? "" : r.get("first_name"));
            u.addProperty("last_name", r.get("last_name") == null ? "" : r.get("last_name"));
            u.addProperty("email", r.opt("email"));
            u.addProperty("authentication_token", UUID.randomUUID().toString().replace("-", ""));
            Store.setPoints(u, 0);
            u.addProperty("_pin", String.format("%04d", random.nextInt(10000)));
            s.users.add(u);
            System.out.println("[backend] new user " + str(u, "email") + " pin " + str(u, "_pin"));
            return u;
        }

        /** The user itself (with its token) for its own id, else its public form. */
        JsonObject view(JsonObject target) {
            return str(target, "id").equals(uid()) ? target : pub(target);
        }

        JsonObject profile(JsonObject target) {
            if (!str(target, "id").equals(str(needUser(), "id"))) {
                needAdmin();
            }
            for (String key : PROFILE) {
                if (r.get(key) != null) {
                    target.addProperty(key, r.get(key));
                }
            }
            JsonObject fields = obj(target, "additional_fields");
            for (Entry<String, JsonElement> entry : obj(r.params, "additional_fields").entrySet()) {
                fields.add(entry.getKey(), entry.getValue());
            }
            target.add("additional_fields", fields);
            Request.Upload photo = r.files.get("photo");
            if (photo != null) {
                String path = "/uploads/images/" + store.newId("photo") + ".png";
                store.files.put(path, photo.data);
                target.addProperty("photo_url", store.base + path);
            }
            return view(target);
        }

        JsonObject badge(JsonObject target, String how) {
            JsonObject card = Store.findIn(s.all("badges"), String.valueOf(r.opt("badge_id")));
            if (card == null) {
                throw new Fail(404, "No such badge");
            }
            if (how.equals("assign_badge")) {
                // An assigned badge joins the attendee's badges; "badge" stays the one they chose.
                create(s.sub(str(target, "id") + "/assigned_badges"), "assigned_badges");
                JsonArray badges = array(target, "badges");
                badges.add(card.deepCopy());
                target.add("badges", badges);
                return view(target);
            } else if (!str(target, "id").equals(str(needUser(), "id"))) {
                needAdmin();
            }
            target.add("badge", card.deepCopy());
            return view(target);
        }

        JsonElement activityLog() {
            Set<String> types = new HashSet<>();
            JsonElement asked = r.params.get("types");
            for (JsonElement type : asked != null && asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
                types.add(type.getAsString());
            }
            if (asked != null && asked.isJsonPrimitive()) {
                types.addAll(Arrays.asList(asked.getAsString().split(",")));
            }
            List<JsonObject> entries = new ArrayList<>();
            // The app's filters: "Polls" asks for polls, "Image" for entries with an image.
            String[][] kinds = {{"posts", "Post", "Posts"}, {"polls", "Poll", "Polls"}, {"notifications", "Notification", "Notifications"}};
            for (String[] kind : kinds) {
                for (JsonElement e : s.all(kind[0])) {
                    JsonObject entry = e.getAsJsonObject().deepCopy();
                    double time = num(entry, "time");
                    boolean wanted = types.isEmpty() || types.contains(kind[2])
                            || types.contains("Image") && !str(entry, "image_url").isEmpty();
                    if (wanted && bool(entry, "is_published", true) && time > bound("after", 0) && time < bound("before", Double.MAX_VALUE)) {
                        entry.addProperty("type", kind[1]);
                        entries.add(entry);
                    }
                }
            }
            Collections.sort(entries, (a, b) -> Double.compare(num(b, "time"), num(a, "time")));
            JsonArray out = new JsonArray();
            int count = r.opt("count") == null ? Integer.MAX_VALUE : (int) num(r.params, "count");
            for (int i = 0; i < entries.size() && i < count; i++) {
                out.add(entries.get(i));
            }
            return out;
        }

        /** A paging bound: the time of the entry whose id is given (or a time itself). */
        double bound(String name, double none) {
            String value = r.opt(name);
            if (value == null) {
                return none;
            }
            JsonObject entry = s.find(value);
            return entry != null ? num(entry, "time") : value.matches("[0-9.]+") ? Double.parseDouble(value) : none;
        }

        // ---- meetings ----

        JsonObject book(JsonObject owner, String slotId) {
            JsonObject me = needUser();
            JsonObject slot = Store.findIn(s.all("slots"), slotId);
            if (slot == null || !str(slot, "user_id").equals(str(owner, "id"))) {
                throw new Fail(404, "No such slot");
            }
            if (num(slot, "status") != 0 || owner == me) {
                throw new Fail(409, "The slot can't be booked");
            }
            slot.addProperty("status", 1);
            JsonObject meeting = create(s.target(null, "slot_requests"), "slot_requests");
            meeting.addProperty("user_id", str(owner, "id"));
            meeting.addProperty("requester_id", str(me, "id"));
            meeting.addProperty("slot_id", slotId);
            meeting.add("start", slot.get("start"));
            meeting.add("end", slot.get("end"));
            meeting.add("location", obj(slot, "location"));
            meeting.addProperty("status", 1);
            meeting.addProperty("reconfirmed_status", 0);
            meeting.add("user", pub(owner));
            return meeting;
        }

        /** The meetings between the acting user and the one named (all of them for oneself). */
        JsonArray appointments(JsonObject other) {
            String me = str(needUser(), "id");
            String them = str(other, "id");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("slot_requests")) {
                JsonObject meeting = e.getAsJsonObject();
                String owner = str(meeting, "user_id");
                String requester = str(meeting, "requester_id");
                boolean mine = me.equals(owner) || me.equals(requester);
                // Cancelled meetings leave the list, so the apps drop them and their reminders.
                if (mine && num(meeting, "status") != 2 && (me.equals(them) || them.equals(owner) || them.equals(requester))) {
                    JsonObject copy = meeting.deepCopy();
                    copy.add("user", pub(s.user(me.equals(owner) ? requester : owner)));
                    out.add(copy);
                }
            }
            return out;
        }

        // ---- messages and chat ----

        JsonElement privateMessages(JsonObject of) {
            if (!r.isGet()) {
                // A message to the organisers; "identity" is the sender's own id for the request.
                JsonObject message = create(s.target(null, "private_messages"), "private_messages");
                message.addProperty("_to", "");
                return message;
            }
            if (of == null) {
                return new JsonArray();
            }
            if (!str(of, "id").equals(str(needUser(), "id"))) {
                needAdmin();
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("private_messages")) {
                String id = str(of, "id");
                if (id.equals(str(e.getAsJsonObject(), "_to")) || id.equals(str(e.getAsJsonObject(), "user_id"))) {
                    out.add(e);
                }
            }
            return out;
        }

        JsonElement conversations() {
            String me = str(needUser(), "id");
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.all("conversations")) {
                if (array(e.getAsJsonObject(), "_user_ids").contains(Store.text(me))) {
                    mine.add(e);
                }
            }
            if (r.isGet()) {
                return mine;
            }
            JsonObject other = me.equals(r.opt("to_id")) ? null : s.user(r.opt("to_id"));
            if (other == null) {
                throw new Fail(404, "No such user to talk to");
            }
            JsonObject chat = null;
            for (JsonElement e : mine) {
                JsonObject c = e.getAsJsonObject();
                chat = !bool(c, "is_group", false) && array(c, "_user_ids").contains(Store.text(str(other, "id"))) ? c : chat;
            }
            if (chat == null) {
                chat = new JsonObject();
                chat.addProperty("id", store.newId("chat"));
                chat.addProperty("title", str(user, "first_name") + " & " + str(other, "first_name"));
                chat.addProperty("is_muted", false);
                chat.addProperty("is_group", false);
                JsonArray users = new JsonArray();
                users.add(pub(user));
                users.add(pub(other));
                chat.add("users", users);
                JsonArray ids = new JsonArray();
                ids.add(me);
                ids.add(str(other, "id"));
                chat.add("_user_ids", ids);
                s.target(null, "conversations").add(chat);
            }
            JsonObject reply = new JsonObject();
            reply.add("conversation", chat);
            if (r.opt("text") != null) {
                reply.add("message", create(s.sub(str(chat, "id") + "/messages"), "messages"));
            }
            return reply;
        }

        // ---- companies ----

        JsonElement companies() {
            if (!r.isGet()) {
                JsonObject company = create(s.target(null, "companies"), "companies");
                company.remove("user");
                company.remove("user_id");
                JsonArray users = new JsonArray();
                users.add(pub(user));
                company.add("users", users);
                company.addProperty("rating", 0);
                company.addProperty("rating_count", 0);
                merge(company);
                company.remove("category_ids");
                return company;
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("companies")) {
                JsonObject company = e.getAsJsonObject();
                boolean keep = true;
                if (r.opt("user_id") != null) {
                    boolean member = false;
                    for (JsonElement u : array(company, "users")) {
                        member |= r.opt("user_id").equals(str(u.getAsJsonObject(), "id"));
                    }
                    keep = member;
                }
                if (r.opt("category") != null) {
                    keep &= Store.findIn(company.get("categories"), r.opt("category")) != null;
                }
                if (r.opt("name") != null) {
                    keep &= str(company, "name").toLowerCase().contains(r.opt("name").toLowerCase());
                }
                if (r.opt("lat") != null && r.opt("lng") != null && r.opt("radius") != null) {
                    double dLat = Math.toRadians(num(company, "lat") - num(r.params, "lat"));
                    double dLng = Math.toRadians(num(company, "lng") - num(r.params, "lng"));
                    double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(num(r.params, "lat")))
                            * Math.cos(Math.toRadians(num(company, "lat"))) * Math.pow(Math.sin(dLng / 2), 2);
                    keep &= 6371 * 2 * Math.asin(Math.sqrt(h)) <= num(r.params, "radius");
                }
                if (keep) {
                    out.add(company);
                }
            }
            return out;
        }

        JsonElement rateCompany(JsonObject company) {
            JsonObject me = needUser();
            JsonArray reviews = s.sub(idOf(company) + "/company_ratings");
            for (JsonElement old : reviews.deepCopy()) {
                if (str(me, "id").equals(str(old.getAsJsonObject(), "user_id"))) {
                    reviews.remove(Store.findIn(reviews, str(old.getAsJsonObject(), "id")));
                }
            }
            JsonArray categories = new JsonArray();
            double sum = 0;
            for (Entry<String, JsonElement> entry : obj(r.params, "company_category_ratings").entrySet()) {
                JsonObject rating = new JsonObject();
                rating.addProperty("category_name", str(Store.findIn(company.get("categories"), entry.getKey()), "name"));
                rating.addProperty("rating", entry.getValue().getAsDouble());
                sum += entry.getValue().getAsDouble();
                categories.add(rating);
            }
            r.params.remove("company_category_ratings");
            JsonObject review = create(reviews, "company_ratings");
            review.addProperty("rating", categories.size() > 0 ? sum / categories.size() : num(r.params, "rating"));
            review.add("company_category_ratings", categories);
            double total = 0;
            for (JsonElement e : reviews) {
                total += num(e.getAsJsonObject(), "rating");
            }
            company.addProperty("rating", total / reviews.size());
            company.addProperty("rating_count", reviews.size());
            return review;
        }

        JsonElement companyMessages() {
            if (!r.isGet()) {
                JsonObject company = s.find(String.valueOf(r.opt("company_id")));
                if (company == null) {
                    throw new Fail(404, "No such company");
                }
                JsonObject message = create(s.target(null, "company_messages"), "company_messages");
                message.add("company", company);
                return message;
            }
            String who = r.opt("user_id") != null ? r.opt("user_id") : uid();
            boolean ofMyCompanies = "true".equals(r.opt("my_companies"));
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("company_messages")) {
                JsonObject message = e.getAsJsonObject();
                JsonObject company = s.find(str(message, "company_id"));
                boolean keep;
                if (ofMyCompanies) {
                    keep = false;
                    for (JsonElement u : array(company, "users")) {
                        keep |= str(u.getAsJsonObject(), "id").equals(who);
                    }
                } else {
                    keep = r.opt("company_id") != null ? r.opt("company_id").equals(str(message, "company_id"))
                            : str(message, "user_id").equals(who);
                }
                if (keep) {
                    out.add(message);
                }
            }
            return out;
        }

        JsonElement favourites() {
            String me = str(needUser(), "id");
            JsonArray records = s.target(null, "user_favourite_companies");
            String companyId = seg.size() > 1 ? seg.get(1) : r.opt("company_id");
            JsonArray mine = new JsonArray();
            for (JsonElement e : records.deepCopy()) {
                JsonObject fav = e.getAsJsonObject();
                if (me.equals(str(fav, "user_id"))) {
                    if (!r.isGet() && str(fav, "company_id").equals(companyId)) {
                        records.remove(Store.findIn(records, str(fav, "id")));
                    } else {
                        mine.add(fav);
                    }
                }
            }
            if (r.isGet() || r.method.equals("DELETE")) {
                return mine;
            }
            if (s.find(String.valueOf(companyId)) == null) {
                throw new Fail(404, "No such company");
            }
            JsonObject fav = create(records, "user_favourite_companies");
            fav.addProperty("company_id", companyId);
            return fav;
        }

        // ---- connect and leaderboard ----

        JsonElement connectUsers(String identity, String key) {
            JsonObject group = null;
            for (JsonElement e : array(s.find(identity) == null ? new JsonObject() : s.find(identity), "connect_groups")) {
                JsonObject g = e.getAsJsonObject();
                if (key.equals(str(g, "id")) || key.equals(str(obj(g, "group"), "id"))) {
                    group = obj(g, "group");
                }
            }
            if (group == null) {
                throw new Fail(404, "No such group");
            }
            JsonArray out = new JsonArray();
            for (JsonObject u : s.users) {
                boolean in = !group.has("name") || str(group, "name").equals("users")
                        || Store.findIn(u.get("groups"), str(group, "id")) != null;
                if (in && !bool(u, "_locked", false)) {
                    out.add(pub(u));
                }
            }
            return out;
        }

        JsonElement leaderboard() {
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject u : s.users) {
                if (!bool(u, "_locked", false)) {
                    ranked.add(pub(u));
                }
            }
            Collections.sort(ranked, (a, b) -> Double.compare(num(b, "points"), num(a, "points")));
            JsonArray out = new JsonArray();
            for (JsonObject entry : ranked) {
                out.add(entry);
            }
            return out;
        }

        // ---- jobs ----

        JsonElement jobs() {
            int n = seg.size();
            if (s.get(null, "job_configuration") == null) {
                throw new Fail(404, "This site has no jobs");
            }
            JsonObject config = s.get(null, "job_configuration").getAsJsonObject();
            if (seg.get(0).equals("job_configuration") || (n == 2 && seg.get(1).equals("configuration"))) {
                return config;
            }
            if (seg.get(0).equals("job_reports")) {
                if (n == 1) {
                    return config.get("job_reports");
                }
                return n == 3 && seg.get(2).equals("report") ? report(config, seg.get(1)) : null;
            }
            if (n > 1) {
                return null;
            }
            if (r.isGet()) {
                JsonArray out = new JsonArray();
                for (JsonElement e : s.all("jobs")) {
                    JsonObject job = e.getAsJsonObject();
                    String state = r.opt("job_state_id");
                    if (sees(job) && (state == null || state.equals(str(obj(job, "job_state"), "id")))) {
                        out.add(job);
                    }
                }
                return out;
            }
            JsonObject me = needUser();
            String categoryId = str(obj(r.params, "job_category"), "id");
            JsonObject category = Store.findIn(config.get("job_categories"), categoryId);
            if (category == null) {
                throw new Fail(422, "No such job category");
            }
            JsonObject state = null;
            for (JsonElement e : array(config, "job_states")) {
                state = state == null || bool(e.getAsJsonObject(), "is_default", false) ? e.getAsJsonObject() : state;
            }
            JsonObject job = create(s.target(null, "jobs"), "jobs");
            job.addProperty("job_id", str(job, "id"));
            job.addProperty("external_id", "EXT-" + str(job, "id"));
            job.addProperty("customer_id", str(me, "id"));
            for (String key : new String[]{"name", "phone", "email"}) {
                if (r.opt("customer_" + key) == null) {
                    job.addProperty("customer_" + key, key.equals("name") ? str(me, "first_name") + " " + str(me, "last_name") : str(me, key));
                }
            }
            String description = str(obj(r.params, "localised_description"), "default_ln");
            job.addProperty("description", description.isEmpty() ? str(job, "description") : description);
            job.addProperty("amount", num(job, "amount"));
            job.addProperty("worker_id", "");
            job.add("job_category", category.deepCopy());
            job.add("job_state", state.deepCopy());
            job.add("additional_fields", obj(job, "additional_fields"));
            job.addProperty("customer_complete", false);
            job.addProperty("worker_complete", false);
            return job;
        }

        /** Customers see their jobs, workers the jobs assigned to them or open in their categories. */
        boolean sees(JsonObject job) {
            if (admin()) {
                return true;
            }
            String me = uid();
            if (me == null) {
                return false;
            }
            return "true".equals(r.opt("service_provider")) ? canWork(job) : me.equals(str(job, "customer_id"));
        }

        boolean canWork(JsonObject job) {
            return user != null && (uid().equals(str(job, "worker_id")) || (str(job, "worker_id").isEmpty()
                    && Store.findIn(user.get("job_categories"), str(obj(job, "job_category"), "id")) != null));
        }

        JsonElement transition(JsonObject job) {
            JsonObject config = s.get(null, "job_configuration").getAsJsonObject();
            String transitionId = str(obj(r.params, "job_transition"), "id");
            JsonObject transition = null;
            for (JsonElement state : array(config, "job_states")) {
                JsonObject found = Store.findIn(state.getAsJsonObject().get("job_transitions"), transitionId);
                transition = found != null ? found : transition;
            }
            if (transition == null) {
                throw new Fail(422, "No such transition");
            }
            if (!str(transition, "from_state_id").equals(str(obj(job, "job_state"), "id"))) {
                throw new Fail(409, "The job is not in the state this transition starts from");
            }
            JsonObject me = needUser();
            boolean customer = str(me, "id").equals(str(job, "customer_id"));
            if (!admin() && !(customer ? bool(transition, "visible_to_customer", false)
                    : bool(transition, "visible_to_worker", false) && canWork(job))) {
                throw new Fail(403, "Not allowed to do this transition");
            }
            job.add("job_state", Store.findIn(config.get("job_states"), str(transition, "to_state_id")).deepCopy());
            if (!customer && str(job, "worker_id").isEmpty()) {
                job.addProperty("worker_id", str(me, "id"));
                job.add("worker", pub(me));
            }
            JsonObject sent = obj(r.params, "job");
            if (sent.has("additional_fields")) {
                job.add("additional_fields", obj(sent, "additional_fields"));
            }
            if (sent.has("amount") && !sent.get("amount").isJsonNull()) {
                job.add("amount", sent.get("amount"));
            }
            job.addProperty("updated_time", now());
            JsonObject log = create(s.sub(idOf(job) + "/job_logs"), "job_logs");
            log.remove("job");
            log.addProperty("job_transition_id", transitionId);
            return job;
        }

        JsonElement report(JsonObject config, String reportId) {
            if (Store.findIn(config.get("job_reports"), reportId) == null) {
                throw new Fail(404, "No such report");
            }
            long from = 0;
            if (r.opt("date") != null) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    from = format.parse(r.opt("date")).getTime() / 1000;
                } catch (ParseException e) {
                    throw new Fail(422, "Date must be dd/MM/yyyy");
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : s.all("jobs")) {
                JsonObject job = e.getAsJsonObject();
                double time = num(job, "time");
                if (sees(job) && (from == 0 || (time >= from && time < from + 86400))) {
                    JsonArray columns = new JsonArray();
                    String[][] cells = {{"Job", str(job, "job_id")}, {"State", str(obj(job, "job_state"), "title")},
                            {"Customer", str(job, "customer_name")}, {"Amount", str(job, "amount")}};
                    for (String[] cell : cells) {
                        JsonObject column = new JsonObject();
                        column.addProperty("name", cell[0]);
                        column.addProperty("value", cell[1]);
                        columns.add(column);
                    }
                    JsonObject section = new JsonObject();
                    section.addProperty("section_type", 0);
                    section.addProperty("column_count", 2);
                    section.add("columns", columns);
                    JsonObject group = new JsonObject();
                    group.addProperty("job_id", str(job, "id"));
                    JsonArray sections = new JsonArray();
                    sections.add(section);
                    group.add("sections", sections);
                    out.add(group);
                }
            }
            return out;
        }

        String join(int from, int to) {
            StringBuilder key = new StringBuilder();
            for (int i = from; i < to; i++) {
                key.append(i > from ? "/" : "").append(seg.get(i));
            }
            return key.toString();
        }
    }
}
