/*
 * Wraps the companies resource. The BaseCategoryManager base handles listing through the
 * organisation category store, and this class adds direct HTTP calls to fetch, search, create,
 * update and rate companies and to upload gallery images and documents. Every call signs its
 * request with the session's current user. Responses are parsed into Company, ItemList or
 * ReviewList and passed to the callback with true, and a failure gives false and null. Create,
 * update, gallery and document calls reject obviously empty input before any request.
 */
package io.aida.plato.repository2;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Company;
import io.aida.plato.model.Group;
import io.aida.plato.model.GroupList;
import io.aida.plato.model.ItemList;
import io.aida.plato.model.ReviewList;
import io.aida.plato.repository2.base.BaseCategoryManager;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class CompanyRepository extends BaseCategoryManager<GroupList> {
    @Override
    protected String getResourceName(){
        return "companies";
    }

    public CompanyRepository(Context context, Level settings) {
        // Uses the same organisation category store as CategoryRepository, but with the companies
        // resource name.
        super(context, settings, new io.aida.plato.store.OrganisationCategoryRepository(context, settings));
    }

    public void getCompany(final String companyId, final Callback<Company> callback){
        Attendee currentUser = sessionStore.getCurrentUser();
        // getItemUrl comes from the base class and builds the single-company URL from the id.
        String url = getItemUrl(companyId);

        HttpRequestFactory.create(context.getApplicationContext(), currentUser).load(url).asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                // The body is parsed as one JSON object for the company.
                Company company = new Company(JsonUtils.parseObject(body));
                callback.onResult(true, company);
            }
        });
    }

    public void listCompaniesForUser(Attendee user, final Callback<ItemList> callback){
        Attendee currentUser = sessionStore.getCurrentUser();
        // Starts from the base list URL built with empty country and domain ids and appends a
        // user_id filter.
        String url = buildUrl("", "") + "&user_id=" + user.getId();
        HttpRequestFactory.create(context.getApplicationContext(), currentUser).load(url).asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                callback.onResult(true, new ItemList(JsonUtils.parseArray(body)));
            }
        });
    }

    public void getCompanyRatings(final Company company, final Callback<ReviewList> callback){
        Attendee currentUser = sessionStore.getCurrentUser();
        // Ratings live under the company's own path, companies/<id>/company_ratings, and come back
        // as a JSON array.
        String url = UrlBuilder.buildUrl(level, "companies/" + company.getId() + "/company_ratings");
        HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load(url).asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                callback.onResult(true, new ReviewList(JsonUtils.parseArray(body)));
            }
        });
    }

    public void searchCompanies(String query, Double lat, Double lng, Double distance, Group category, final Callback<ItemList> callback) {
        Attendee currentUser = sessionStore.getCurrentUser();
        // Missing filters become empty values instead of being left out, so every parameter is
        // always present. Example: lat 12.5 and lng null give &lat=12.5&lng=.
        String categoryId = category != null ? category.getId() : "";

        String latStr = lat != null ? String.valueOf(lat) : "";
        String lngStr = lng != null ? String.valueOf(lng) : "";
        String distanceStr = distance != null ? String.valueOf(distance) : "";
        // Only the name is URL-encoded, because the other values are numbers or ids.
        query = query != null ? Uri.encode(query) : "";

        String url = buildUrl("", "") + "&category=" + categoryId +
                "&lat=" + latStr + "&lng=" + lngStr + "&radius=" + distanceStr + "&name=" + query;

        HttpRequestFactory.create(context.getApplicationContext(), currentUser).load(url).asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                callback.onResult(true, new ItemList(JsonUtils.parseArray(body)));
            }
        });
    }

    public void createCompany(String name, String email, String phone, String web, String about, Double lat, Double lng, String address, File logo, File cover, final Callback<Company> callback) {
        Attendee currentUser = sessionStore.getCurrentUser();

        // An empty name fails at once with no request. The other text fields are trimmed below, so
        // they must be non-null.
        if(StringUtils.isEmpty(name)) {
            callback.onResult(false, null);
            return;
        }

        String latStr = lat != null ? String.valueOf(lat) : "";
        String lngStr = lng != null ? String.valueOf(lng) : "";

        // POST sends the create request, while updateCompany uses PUT against the company's own path.
        com.koushikdutta.ion.builder.Builders.Any.M request = HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("POST", UrlBuilder.buildUrl(level, "companies"))
                .setMultipartParameter("name", name.trim())
                .setMultipartParameter("about", about.trim())
                .setMultipartParameter("email", email.trim())
                .setMultipartParameter("web", web.trim())
                .setMultipartParameter("lat", latStr)
                .setMultipartParameter("lng", lngStr)
                .setMultipartParameter("address", address.trim())
                .setMultipartParameter("phone", phone.trim());

        // Logo and cover are optional and are sent as image/png parts named logo and cover1.
        if(logo !=null){
            request.setMultipartFile("logo", "image/png", logo);
        }

        if(cover !=null){
            request.setMultipartFile("cover1", "image/png", cover);
        }

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                // The response is parsed as the created company.
                Company company = new Company(JsonUtils.parseObject(body));
                callback.onResult(true, company);
            }
        });
    }

    public void updateCompany(String id, String name, String email, String phone, String web,
                              String about, GroupList groups, Double lat, Double lng,
                              String address, File logo, File cover, final Callback<Company> callback) {

        Attendee currentUser = sessionStore.getCurrentUser();

        // Same validation and fields as createCompany, plus category ids.
        if(StringUtils.isEmpty(name)) {
            callback.onResult(false, null);
            return;
        }

        String latStr = lat != null ? String.valueOf(lat) : "";
        String lngStr = lng != null ? String.valueOf(lng) : "";

        com.koushikdutta.ion.builder.Builders.Any.M request = HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("PUT", UrlBuilder.buildUrl(level, "companies/" + id))
                .setMultipartParameter("name", name.trim())
                .setMultipartParameter("about", about.trim())
                .setMultipartParameter("email", email.trim())
                .setMultipartParameter("web", web.trim())
                .setMultipartParameter("lat", latStr)
                .setMultipartParameter("lng", lngStr)
                .setMultipartParameter("address", address.trim())
                .setMultipartParameter("phone", phone.trim());

        // Each group adds another category_ids[] part, the array form for a list of ids. Example:
        // two groups give two category_ids[] fields. groups must not be null.
        for(Group g : groups){
            request.setMultipartParameter("category_ids[]", g.getId());
        }

        if(logo !=null){
            request.setMultipartFile("logo", "image/png", logo);
        }

        if(cover !=null){
            request.setMultipartFile("cover1", "image/png", cover);
        }

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                Company company = new Company(JsonUtils.parseObject(body));
                callback.onResult(true, company);
            }
        });
    }

    public void addGalleryImage(String id, File image, final Callback<Company> callback){
        Attendee currentUser = sessionStore.getCurrentUser();

        // A null image fails at once. On success the response is parsed as a company.
        if(image == null){
            callback.onResult(false, null);
            return;
        }

        HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("POST", UrlBuilder.buildUrl(level, "companies/" + id + "/company_gallery_items"))
                .setMultipartFile("image", "image/png", image).asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                Company company = new Company(JsonUtils.parseObject(body));
                callback.onResult(true, company);
            }
        });
    }

    public void rateCompany(String id, JSONObject ratings, String feedback, final Callback<Company> callback) {
        Attendee currentUser = sessionStore.getCurrentUser();

        // Builds the body with org.json, then reparses it into Gson so the device id can be added
        // and the body sent as JSON.
        JSONObject json = new JsonBuilder().put("feedback", feedback)
                .put("company_category_ratings", ratings).build();
        JsonObject body = (JsonObject) new JsonParser().parse(json.toString());
        body.addProperty("device_id", PrefsStore.getDeviceId(context));

        com.koushikdutta.ion.builder.Builders.Any.F request = HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("POST", UrlBuilder.buildUrl(level, "companies/" + id + "/company_ratings"))
                .setJsonObjectBody(body);

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                // The callback is optional here, and success carries no company.
                if(callback != null) callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                if(callback != null) callback.onResult(true, null);
            }
        });
    }

    public void addDocument(String id, File file, final Callback<Company> callback){
        Attendee currentUser = sessionStore.getCurrentUser();

        // A null file fails at once. The file is sent as application/pdf, and its own file name is
        // used as the document title.
        if(file == null){
            callback.onResult(false, null);
            return;
        }

        HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("POST", UrlBuilder.buildUrl(level, "companies/" + id + "/company_documents"))
                .setMultipartFile("document", "application/pdf", file).setMultipartParameter("title", file.getName()).asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                Company company = new Company(JsonUtils.parseObject(body));
                callback.onResult(true, company);
            }
        });
    }
}
