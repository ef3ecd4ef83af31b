/*
 * Adapts Ion's completion callback for a text response into two abstract hooks. onCompleted
 * derives a status code and a body from whatever arrived, null-checking the response and its
 * headers, and then calls exactly one hook.
 */
package io.aida.plato.util;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;

/**
 * The end of a request read as text with its response: a 2xx status hands the body to onSuccess,
 * any other status, or no answer at all (status 0), hands it to onFailure.
 */
public abstract class JsonCallback implements FutureCallback<Response<String>> {

    @Override
    public void onCompleted(Exception e, Response<String> response) {
        HeadersResponse headers = response == null ? null : response.getHeaders();
        int status = headers == null ? 0 : headers.code();
        String body = response == null ? null : response.getResult();
        if (e == null && status >= 200 && status < 300) {
            onSuccess(body);
        } else {
            // An exception with a 2xx status still goes to onFailure. When there is no body but
            // there is an exception, the exception's message is passed as the body. For example, a
            // failed connection with no response gives onFailure(0, message).
            onFailure(status, body != null || e == null ? body : e.getMessage());
        }
    }

    protected abstract void onSuccess(String json);

    protected abstract void onFailure(int statusCode, String body);
}
