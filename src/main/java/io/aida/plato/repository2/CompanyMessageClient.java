/*
 * Sends and lists messages between a user and companies over HTTP. Each method signs the request
 * with the given attendee, resolves the company_messages path through the settings' getJsonUrl,
 * and attaches ids as multipart fields. The response body is parsed into a CompanyMessage or
 * CompanyMessageList and passed to the callback with true, and any failure gives false and null.
 * The three list methods differ only in the fields they send and, for the user's own companies, a
 * my_companies query flag.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.model.CompanyMessageList;
import io.aida.plato.store.UserRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

public class CompanyMessageClient {

    private Context context;
    private Level settings;
    private final UserRepository messageCache;

    public CompanyMessageClient(Context context, Level settings) {
        this.context = context;
        this.settings = settings;
        this.messageCache = new UserRepository(context);
    }


    public void sendMessage(Attendee sender, Company company, String subject, String body,
                            final Callback<CompanyMessage> callback) {
        // The format string has no placeholder, so the path is the fixed company_messages segment,
        // and the sender's id travels in the user_id field instead.
        String url = settings.getJsonUrl(String.format("company_messages", sender.getId()));

        // The cast narrows the builder so multipart fields can be set. The POST carries company,
        // user, subject and message fields.
        com.koushikdutta.ion.builder.Builders.Any.M request = (com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(),
                sender).load("POST", url)
                .setMultipartParameter("company_id", company.getId())
                .setMultipartParameter("user_id", sender.getId())
                .setMultipartParameter("subject", subject)
                .setMultipartParameter("message", body);

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                // The body is parsed as one JSON object describing the created message.
                CompanyMessage message = new CompanyMessage(JsonUtils.parseObject(body));
                callback.onResult(true, message);
            }
        });
    }

    public void listMessages(Attendee currentUser, Company company, final Callback<CompanyMessageList> callback) {
        String url = settings.getJsonUrl(String.format("company_messages", currentUser.getId()));

        // GET is used here for listing where sendMessage uses POST, with ids sent as fields.
        com.koushikdutta.ion.builder.Builders.Any.M request = (com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("GET", url)
                .setMultipartParameter("company_id", company.getId())
                .setMultipartParameter("user_id", currentUser.getId());

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                // The body is parsed as a JSON array of messages.
                CompanyMessageList messages = new CompanyMessageList(JsonUtils.parseArray(body));
                callback.onResult(true, messages);
            }
        });
    }

    public void listUserMessages(final Attendee currentUser, final Callback<CompanyMessageList> callback) {
        String url = settings.getJsonUrl(String.format("company_messages", currentUser.getId()));

        // Same request as listMessages but without the company_id field.
        com.koushikdutta.ion.builder.Builders.Any.M request = (com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("GET", url)
                .setMultipartParameter("user_id", currentUser.getId());
        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                CompanyMessageList messages = new CompanyMessageList(JsonUtils.parseArray(body));
                callback.onResult(true, messages);
            }
        });
    }

    public void listMyCompanyMessages(Attendee currentUser, final Callback<CompanyMessageList> callback) {
        // Adds the my_companies=true query flag to the same path used by the other list calls.
        String url = settings.getJsonUrl(String.format("company_messages", currentUser.getId())) + "?my_companies=true";

        com.koushikdutta.ion.builder.Builders.Any.M request = (com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(),
                currentUser).load("GET", url)
                .setMultipartParameter("user_id", currentUser.getId());

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                CompanyMessageList messages = new CompanyMessageList(JsonUtils.parseArray(body));
                callback.onResult(true, messages);
            }
        });
    }
}
