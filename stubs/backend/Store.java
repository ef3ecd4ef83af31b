package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in for the app's own server, which can't be had here: the state it keeps in memory. Each
 * data file (JSON) holds one site ("settings", "users", "collections"); authors.json holds the
 * authors. A collection is keyed "name" (site wide) or "featureId:name" (one feature), and the
 * records under one item are kept site wide as "itemId/name". Keys starting with "_" are never
 * sent. In the data files, "${base}" is the server's URL and "@user:id", "@item:id" and
 * "@feature:id" stand for a copy of that user (public form), item or feature.
 */
final class Store {

    /** One site: its settings, its attendees and its collections. */
    static final class Site {
        final JsonObject settings;
        final List<JsonObject> users = new ArrayList<>();
        final Map<String, JsonElement> data = new LinkedHashMap<>();

        Site(JsonObject settings) {
            this.settings = settings;
        }

        JsonObject user(String id) {
            return userBy("id", id);
        }

        JsonObject userBy(String key, String value) {
            for (JsonObject user : users) {
                if (value != null && value.equalsIgnoreCase(str(user, key))) {
                    return user;
                }
            }
            return null;
        }

        /** An item of any collection, by "id" or "identity". */
        JsonObject find(String id) {
            for (JsonElement collection : data.values()) {
                JsonObject item = findIn(collection, id);
                if (item != null) {
                    return item;
                }
            }
            return null;
        }

        /** An item by id, else an object with that id nested at any depth (a document in a catalogue). */
        JsonObject findDeep(String id) {
            JsonObject item = find(id);
            for (JsonElement collection : data.values()) {
                item = item != null ? item : deepFind(collection, id);
            }
            return item;
        }

        /** A stored collection: the feature's, else the site's, else (no feature) null. */
        JsonElement get(String featureId, String name) {
            if (featureId != null && data.containsKey(featureId + ":" + name)) {
                return data.get(featureId + ":" + name);
            }
            return data.get(name);
        }

        /** Every item of the collections named so, of the site and of all features. */
        JsonArray all(String name) {
            JsonArray all = new JsonArray();
            for (Entry<String, JsonElement> entry : data.entrySet()) {
                if ((entry.getKey().equals(name) || entry.getKey().endsWith(":" + name)) && entry.getValue().isJsonArray()) {
                    all.addAll(entry.getValue().getAsJsonArray());
                }
            }
            return all;
        }

        /** Where a new item goes: the feature's or site's collection, else the only feature holding one. */
        JsonArray target(String featureId, String name) {
            JsonElement found = get(featureId, name);
            if (found == null && featureId == null) {
                for (Entry<String, JsonElement> entry : data.entrySet()) {
                    if (entry.getKey().endsWith(":" + name) && found == null) {
                        found = entry.getValue();
                    }
                }
            }
            if (found == null || !found.isJsonArray()) {
                found = new JsonArray();
                data.put(featureId == null ? name : featureId + ":" + name, found);
            }
            return found.getAsJsonArray();
        }

        /** The records kept under one key, made on first use. */
        JsonArray sub(String key) {
            JsonElement found = data.get(key);
            if (found == null || !found.isJsonArray()) {
                found = new JsonArray();
                data.put(key, found);
            }
            return found.getAsJsonArray();
        }

        void remove(JsonObject item) {
            for (JsonElement collection : data.values()) {
                if (collection.isJsonArray()) {
                    collection.getAsJsonArray().remove(item);
                }
            }
        }

        JsonObject feature(String id) {
            JsonObject found = findIn(settings.get("features"), id);
            return found == null ? null : found.deepCopy();
        }
    }

    final String base;
    final Map<String, Site> sites = new LinkedHashMap<>();
    final List<JsonObject> authors = new ArrayList<>();
    /** The data folder's images and PDF, and the files users upload, by path. */
    final Map<String, byte[]> files = new HashMap<>();
    private int seq = 1000;

    Store(File dir, String base) throws IOException {
        this.base = base;
        File[] list = dir.listFiles();
        if (list == null) {
            throw new IOException("No data folder at " + dir.getAbsolutePath());
        }
        Arrays.sort(list);
        for (File file : list) {
            if (file.getName().endsWith(".png") || file.getName().endsWith(".pdf")) {
                String kind = file.getName().endsWith(".pdf") ? "/documents/" : "/images/";
                files.put(kind + file.getName(), Files.readAllBytes(file.toPath()));
            }
            if (!file.getName().endsWith(".json")) {
                continue;
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${base}", base);
            JsonObject root = new JsonParser().parse(text).getAsJsonObject();
            if (root.has("authors")) {
                for (JsonElement author : root.getAsJsonArray("authors")) {
                    authors.add(author.getAsJsonObject());
                }
                continue;
            }
            Site site = new Site(root.getAsJsonObject("settings"));
            for (JsonElement user : array(root, "users")) {
                site.users.add(setPoints(user.getAsJsonObject(), (int) num(user.getAsJsonObject(), "points")));
            }
            for (Entry<String, JsonElement> entry : obj(root, "collections").entrySet()) {
                site.data.put(entry.getKey(), entry.getValue());
            }
            sites.put(str(site.settings, "id"), site);
        }
        for (Site site : sites.values()) {
            for (Entry<String, JsonElement> entry : site.data.entrySet()) {
                entry.setValue(resolve(site, entry.getValue()));
            }
            for (JsonElement collection : site.data.values()) {
                if (collection.isJsonArray()) {
                    for (JsonElement item : collection.getAsJsonArray()) {
                        if (item.isJsonObject()) {
                            refresh(site, item.getAsJsonObject());
                        }
                    }
                }
            }
        }
    }

    String newId(String kind) {
        return kind + "-" + (++seq);
    }

    JsonObject author(String id) {
        for (JsonObject author : authors) {
            if (str(author, "id").equals(id)) {
                return author;
            }
        }
        return null;
    }

    /** Keeps the counts an item shows in step with what is stored: likes, comments, RSVPs. */
    void refresh(Site site, JsonObject item) {
        String id = idOf(item);
        if (item.has("_likers")) {
            JsonArray likers = item.getAsJsonArray("_likers");
            JsonObject likes = new JsonObject();
            likes.addProperty("count", likers.size());
            item.add("likes", likes);
            JsonArray top = new JsonArray();
            for (int i = 0; i < likers.size() && i < 3; i++) {
                JsonObject user = site.user(likers.get(i).getAsString());
                if (user != null) {
                    top.add(pub(user));
                }
            }
            item.add("top_likers", top);
            JsonObject comments = new JsonObject();
            comments.addProperty("count", records(site, id + "/comments").size());
            item.add("comments", comments);
        }
        if (item.has("max_rsvps")) {
            JsonArray rsvps = new JsonArray();
            for (JsonElement record : records(site, id + "/rsvps")) {
                if ("yes".equals(str(record.getAsJsonObject(), "status"))) {
                    JsonObject entry = new JsonObject();
                    entry.add("user", record.getAsJsonObject().get("user"));
                    rsvps.add(entry);
                }
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("total", rsvps.size());
            summary.add("rsvps", rsvps);
            item.add("event_rsvps", summary);
        }
    }

    private static JsonArray records(Site site, String key) {
        JsonElement found = site.data.get(key);
        return found != null && found.isJsonArray() ? found.getAsJsonArray() : new JsonArray();
    }

    private JsonElement resolve(Site site, JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            if (text.startsWith("@user:")) {
                return pub(site.user(text.substring(6)));
            } else if (text.startsWith("@item:")) {
                JsonObject item = site.find(text.substring(6));
                for (JsonElement collection : site.data.values()) {
                    item = item != null ? item : deepFind(collection, text.substring(6));
                }
                return resolve(site, item.deepCopy());
            } else if (text.startsWith("@feature:")) {
                return site.feature(text.substring(9));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(site, array.get(i)));
            }
        } else if (element.isJsonObject()) {
            for (Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(site, entry.getValue()));
            }
        }
        return element;
    }

    // ---- small JSON helpers shared by the router ----

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static boolean bool(JsonObject object, String key, boolean fallback) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? fallback : value.getAsString().equals("true");
    }

    static double num(JsonObject object, String key) {
        try {
            return Double.parseDouble(str(object, key));
        } catch (NumberFormatException none) {
            return 0;
        }
    }

    static JsonObject obj(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static String idOf(JsonObject item) {
        return item.has("id") ? str(item, "id") : str(item, "identity");
    }

    static JsonObject findIn(JsonElement collection, String id) {
        if (collection != null && collection.isJsonArray()) {
            for (JsonElement item : collection.getAsJsonArray()) {
                if (item.isJsonObject() && (id.equals(str(item.getAsJsonObject(), "id")) || id.equals(str(item.getAsJsonObject(), "identity")))) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** An object with that id at any depth, such as a job state inside the job configuration. */
    private static JsonObject deepFind(JsonElement element, String id) {
        if (element.isJsonObject() && id.equals(str(element.getAsJsonObject(), "id"))) {
            return element.getAsJsonObject();
        }
        List<JsonElement> children = new ArrayList<>();
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(children::add);
        } else if (element.isJsonObject()) {
            for (Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                children.add(entry.getValue());
            }
        }
        for (JsonElement child : children) {
            JsonObject found = deepFind(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sets a user's points and the score total that its points label reads. */
    static JsonObject setPoints(JsonObject user, int points) {
        user.addProperty("points", points);
        JsonObject score = new JsonObject();
        score.addProperty("total", points);
        user.add("score", score);
        return user;
    }

    /** A user as others see it: no token (and, as everywhere, no "_" keys). */
    static JsonObject pub(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("authentication_token");
        return copy;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The JSON sent out: a copy without the keys that start with "_". */
    static JsonElement strip(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(strip(item));
            }
            return copy;
        } else if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    copy.add(entry.getKey(), strip(entry.getValue()));
                }
            }
            return copy;
        }
        return element;
    }

    static JsonPrimitive text(String value) {
        return new JsonPrimitive(value);
    }
}
