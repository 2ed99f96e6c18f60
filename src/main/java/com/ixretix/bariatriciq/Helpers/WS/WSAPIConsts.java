package com.ixretix.bariatriciq.Helpers.WS;

import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds web-service requests: <base><controller><action>/<param>/..., e.g. ("users",
 * "/user_login", [email, hash]) gives <base>users/user_login/<email>/<hash>. The base URL is the
 * string resource ws_base_url and ends with "/"; the action starts with "/". Each param is
 * encoded as one path segment.
 */
public class WSAPIConsts {

    /**
     * Body media type. RequestBody.create encodes the string in this UTF-8 charset.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // GET request
    public static Request getRequest(String controller, String action, ArrayList<String> params) {
        return new Request.Builder().url(getUrl(controller, action, params)).build();
    }

    // POST request with a JSON body
    public static Request getRequest(String controller, String action, ArrayList<String> params, String body) {
        return new Request.Builder().url(getUrl(controller, action, params)).post(RequestBody.create(JSON, body)).build();
    }

    private static HttpUrl getUrl(String controller, String action, ArrayList<String> params) {
        // Base, controller and action must join into a valid http or https URL, or HttpUrl.parse
        // returns null.
        HttpUrl.Builder builder = HttpUrl.parse(BariatricIQ.getContext().getString(R.string.ws_base_url) + controller + action).newBuilder();
        for (String param : params) {
            // Each param is percent-encoded as one segment, so a "/" inside it stays in the
            // segment, e.g. "a/b" becomes "a%2Fb".
            builder.addPathSegment(param);
        }
        return builder.build();
    }
}
