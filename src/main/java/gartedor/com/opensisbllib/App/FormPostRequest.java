package gartedor.com.opensisbllib.App;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A JSON request that sends the query of the address it is given as a form body with POST, so that a
 * password among its values stays out of the address, which servers, proxies and caches record.
 */
public class FormPostRequest extends JsonObjectRequest {

    private final String query;

    public FormPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url.split("\\?", 2)[0], null, listener, errorListener);
        query = url.contains("?") ? url.split("\\?", 2)[1] : "";
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return query.getBytes(StandardCharsets.UTF_8);
    }
}
