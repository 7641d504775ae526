/*
 * Encodes a request's toMap entries as a form body and supplies the matching Content-Type header.
 * Pairs come out in the map's iteration order.
 */
package app.http.pinning;

import app.common.JsonConvertible;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the body's map as key=value pairs joined by '&', each part URL-encoded.
 */
class FormUrlEncodedStrategy implements ContentStrategy {

    @Override
    public byte[] encodeBody(JsonConvertible request) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : request.toMap().entrySet()) {
            // '&' goes only between pairs, so a one-entry map gives "k=v" and an empty map gives
            // an empty body.
            if (form.length() > 0) {
                form.append('&');
            }
            // Each key and value is encoded on its own, so for example "a b&c" becomes "a+b%26c"
            // and cannot split a pair. Naming the charset as a string is why the method declares
            // UnsupportedEncodingException.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
